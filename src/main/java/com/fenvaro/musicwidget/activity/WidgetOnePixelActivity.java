package com.fenvaro.musicwidget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.fenvaro.musicwidget.utils.WidgetAppManager;

/**
 * One-pixel window that a widget button opens: it hands the button's action to the app's service
 * and closes on resume.
 */
public class WidgetOnePixelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = 1;
        params.height = 1;
        getWindow().setAttributes(params);

        WidgetAppManager.IWidgetApp app = WidgetAppManager.getInstance().getManager();
        String action = getIntent() == null ? null : getIntent().getAction();
        if (app != null && action != null) {
            startService(new Intent(this, app.getServiceClass()).setAction(action));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
