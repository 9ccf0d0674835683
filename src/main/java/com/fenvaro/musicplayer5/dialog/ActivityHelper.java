/*
 * Shows a one-off promotional tip dialog, but only when the app runs under one fixed package name
 * and the clock has reached a fixed moment. The static showIfExpired makes that decision and
 * builds the dialog. The dialog inflates its view binding, wires its single button to open another
 * app through PromotionUtils and then close, and sizes its window in onStart.
 */
package com.fenvaro.musicplayer5.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ui.base2.BindingDialog;

import com.fenvaro.musicplayer5.binding.UpdateTipBinding;

import net.fenvaro.android.xmlparser.utils.PromotionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityHelper extends BindingDialog<UpdateTipBinding> {
    // Shows the tip only for this package, once the given date has passed
    public static boolean showIfExpired(Context context) {
        boolean showed = false;
        if (TextUtils.equals(context.getPackageName(), "cn.voilet.musicplaypro")) {
            // The pattern must match the literal below exactly, or parse throws and the tip is
            // never shown.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date date = dateFormat.parse("2022-12-25 00:00:00");
                // Parsing uses the default time zone, so the moment is local midnight on the
                // device; the null check guards the parse result before comparing epoch
                // milliseconds.
                if (date != null && System.currentTimeMillis() >= date.getTime()) {
                    new ActivityHelper(context).show();
                    showed = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return showed;
    }

    public ActivityHelper(Context context) {
        super(context);
    }

    @Override
    protected UpdateTipBinding inflateBinding(LayoutInflater layoutInflater) {
        // Supplies the generated binding that the base class stores in the binding field read by
        // initViews.
        return UpdateTipBinding.inflate(layoutInflater);
    }

    @Override
    protected void initViews(View view) {
        // The button opens another app by package name and then always dismisses, even if opening
        // fails.
        binding.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionUtils.openApp(getContext(), "equalizer.music.player.bassboost", "MusicPlayer5");
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Gravity is also set on the attributes below; the transparent background lets the
        // layout's own shape show instead of the default window frame.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        // The width is 80% of the screen width in pixels, for example 1080 px gives 864 px; the
        // height follows the content.
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }
}
