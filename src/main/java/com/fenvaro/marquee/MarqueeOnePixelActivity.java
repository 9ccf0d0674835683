package com.fenvaro.marquee;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * One-pixel window that keeps the process in the foreground for a moment; it closes on resume.
 */
public class MarqueeOnePixelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = 1;
        params.height = 1;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
