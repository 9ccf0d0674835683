/*
 * Reuses the preset popup with isCustom false, so there is no save row and each row position is
 * passed straight to onVolumeSelected. The steps are given as Preset objects.
 */
package app.audio.effect.dialog;

import android.app.Activity;

import app.audio.data.model.Preset;

import java.util.List;

/**
 * The volume boost steps as a drop-down.
 */
public class VolumeMenu extends PresetPopupMenu {

    public interface VolumeMenuListener {
        void onVolumeSelected(int index);
    }

    public VolumeMenu(Activity activity, List<Preset> steps, int width, int height) {
        super(activity, steps, false, width, height);
    }

    public void setListener(final VolumeMenuListener listener) {
        setListener(new PresetMenuListener() {
            @Override
            public void onApplyPreset(int position, Preset preset) {
                listener.onVolumeSelected(position);
            }

            // Adding cannot happen without a save row, and editing is ignored here.
            @Override
            public void onAddPreset() {
            }

            @Override
            public void onEditPreset(int position, Preset preset) {
            }
        });
    }
}
