/*
 * A PopupWindow that shows a ListView backed by an ArrayAdapter of names. refresh rebuilds the
 * rows from the save label and the preset list whenever either changes. A click or long press
 * first closes the window, then reports the row's list position.
 */
package lib.audio.effect.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import lib.audio.effect.R;
import lib.audio.effect.model.PresetItem;

import java.util.List;

/**
 * A drop-down list of presets under its anchor. With the save item shown, position 0 is "save"
 * and the presets follow it. Picking a row closes the list.
 */
public class PresetPopupMenu extends PopupWindow {

    public interface OnPresetActionListener {
        void onPresetClick(int position);

        void onPresetLongClick(int position);
    }

    private final ArrayAdapter<String> adapter;
    private final String saveLabel;
    private List<? extends PresetItem> presets;
    private boolean showSaveItem;
    private OnPresetActionListener listener;

    public PresetPopupMenu(Activity activity, int width, int height, List<? extends PresetItem> presets) {
        // The width and height are given by the caller in pixels.
        super(width, height);
        ListView list = new ListView(activity);
        // The item layout's root must be a TextView for an ArrayAdapter built from only a layout
        // resource.
        adapter = new ArrayAdapter<>(activity, R.layout.effect_popup_item);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The window is already closed when the listener runs.
            dismiss();
            if (listener != null) {
                listener.onPresetClick(position);
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onPresetLongClick(position);
            }
            // Returning true consumes the long press, so no click is reported for it as well.
            return true;
        });
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.effectPopupBackground)));
        // Being focusable, with a background and outside touches allowed, lets a tap outside the
        // window or Back dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        saveLabel = activity.getString(R.string.effect_save_preset);
        // This runs last because refresh needs the adapter. The save row stays hidden until
        // setShowSaveItem(true).
        updatePresets(presets);
    }

    public void setOnPresetActionListener(OnPresetActionListener listener) {
        this.listener = listener;
    }

    public void setShowSaveItem(boolean showSaveItem) {
        this.showSaveItem = showSaveItem;
        refresh();
    }

    public void updatePresets(List<? extends PresetItem> presets) {
        // The list is kept by reference, so changes made to it later show only after the next
        // refresh. It must not be null, because refresh iterates it.
        this.presets = presets;
        refresh();
    }

    public void show(View anchor) {
        // Opens under the anchor, aligned with its left edge.
        showAsDropDown(anchor);
    }

    private void refresh() {
        adapter.clear();
        if (showSaveItem) {
            adapter.add(saveLabel);
        }
        for (PresetItem preset : presets) {
            adapter.add(preset.getName());
        }
    }
}
