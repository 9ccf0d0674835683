/*
 * Lets the user pick a day from the weeklist string array on a WheelView and saves it to
 * PlayerSettings as lastAddWeek. The stored value is one-based while the wheel index is
 * zero-based, so the dialog converts in both directions. Saving also broadcasts UPDATE_PLAYLIST.
 */
package com.fenvaro.musicplayer5.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.voilet.musicplaypro.R;

import app.musicplayer.ui.PlayerSettings;
import app.ui.base2.BaseDialog;
import com.fenvaro.sleeptimer.view.WheelView;

import java.util.Arrays;
import java.util.List;

public class WeekPickerDialog extends BaseDialog {
    protected WeekPickerDialog(Context context) {
        super(context);
    }

    private List<String> getWeekNames() {
        // Read from resources on each call, so the names follow the current locale.
        return Arrays.asList(getContext().getResources().getStringArray(R.array.weeklist));
    }

    public static WeekPickerDialog newInstance(Context context) {
        return new WeekPickerDialog(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weekpicker;
    }

    @Override
    protected void initViews(View view) {
        final WheelView weekWheel = view.findViewById(R.id.weekWheel);
        TextView set = view.findViewById(R.id.set);
        TextView cancel = view.findViewById(R.id.cancel);

        weekWheel.setTextColors(ContextCompat.getColor(getContext(), R.color.colorAccent), ContextCompat.getColor(getContext(), R.color.list_title));
        weekWheel.setOffset(1);
        weekWheel.setItems(getWeekNames());
        // Example: a stored value of 3 selects wheel index 2.
        weekWheel.setSelection(PlayerSettings.getInstance().lastAddWeek - 1, false);  // 默认定位到已保存的值
        set.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Index 2 is saved as 3, the reverse of the conversion used when the dialog opens.
                PlayerSettings.getInstance().setLastAddWeek(getContext(), 1 + weekWheel.getSelectedIndex());  // 保存选择
                // Sent only after the new value is stored, so receivers read the updated setting.
                getContext().sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_PLAYLIST"));
                dismiss();
            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
    }
}
