/*
 * Relays a widget button press to the app: it reads the action of the Intent that opened it and
 * starts the service class the app registered, passing that action unchanged.
 */
package com.fenvaro.musicwidget.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvaro.marquee.MarqueeOnePixelActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;

/**
 * One-pixel window that a widget button opens: it hands the button's action to the app's service
 * and closes on resume.
 */
public class WidgetOnePixelActivity extends MarqueeOnePixelActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetAppManager.IWidgetApp app = WidgetAppManager.getInstance().getManager();
        String action = getIntent() == null ? null : getIntent().getAction();
        // With no registered app (init not run or failed) or no action, no service is started,
        // though the activity still opens.
        if (app != null && action != null) {
            startService(new Intent(this, app.getServiceClass()).setAction(action));
        }
    }
}
