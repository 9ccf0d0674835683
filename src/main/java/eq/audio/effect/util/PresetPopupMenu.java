/*
 * Renames the library's preset drop-down for the five-band editor. Every method forwards to the
 * base class without changing its arguments, so positions are list rows: with custom mode on, row
 * 0 is the save item and preset i is at row i + 1.
 */
package eq.audio.effect.util;

import android.app.Activity;
import android.view.View;

import eq.audio.effect.model.PresetItem;

import java.util.List;

/**
 * The five-band editor's names for lib.audio.effect's preset drop-down.
 */
public class PresetPopupMenu extends lib.audio.effect.util.PresetPopupMenu {

    public interface PopupListener {
        void onItemSelected(int position);

        void onItemEdit(int position);
    }

    public PresetPopupMenu(Activity activity, int width, int height, List<PresetItem> presets) {
        super(activity, width, height, presets);
    }

    public void setPopupListener(final PopupListener listener) {
        // The base keeps a single action listener, so calling this again replaces the earlier one.
        // A click is reported as a selection and a long press as an edit.
        setOnPresetActionListener(new OnPresetActionListener() {
            @Override
            public void onPresetClick(int position) {
                listener.onItemSelected(position);
            }

            @Override
            public void onPresetLongClick(int position) {
                listener.onItemEdit(position);
            }
        });
    }

    public void setCustomMode(boolean customMode) {
        // Turning custom mode on adds the save row at the top, which moves every preset down by
        // one position.
        setShowSaveItem(customMode);
    }

    public void showBelow(View anchor) {
        show(anchor);
    }

    public void setItems(List<PresetItem> presets) {
        updatePresets(presets);
    }
}
