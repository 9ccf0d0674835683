/*
 * Starts the service from getServiceClass and binds to it in onCreate, then unbinds in onDestroy
 * only if that bind succeeded. The connection turns a binding into the onServiceConnected hook. On
 * every resume, GiftUtils.isGiftEnabled decides whether the gift badge is shown and refreshed or
 * hidden. Subclasses supply the service class and may override the three hooks, which do nothing
 * here.
 */
package com.fenvaro.musicbase.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import app.ui.base2.BaseActivity;
import net.fenvaro.android.xmlparser.utils.GiftUtils;

/**
 * Base of the screens that drive the playback service: it starts and binds getServiceClass once
 * the views are set up, calls onServiceConnected when the binding is made, and shows the gift
 * badge while gifts are offered.
 */
public abstract class BaseServiceActivity extends BaseActivity {
    /**
     * True only when bindService accepted the binding, so onDestroy unbinds once; unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is dropped here; only the no-argument hook is told.
            BaseServiceActivity.this.onServiceConnected();
        }

        // Nothing happens if the service dies: the binding stays registered, so bound stays true
        // and onDestroy still unbinds.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onNullBinding(ComponentName name) {
            // onNullBinding (API 28+) comes when the service's onBind returns null; the hook still
            // runs as for a normal connection.
            BaseServiceActivity.this.onServiceConnected();
        }
    };

    protected abstract Class<? extends Service> getServiceClass();

    /**
     * Runs on the main thread after onCreate returns, and again if a bound service restarts.
     */
    protected void onServiceConnected() {
    }

    protected void setGiftBadgeVisibility(int visibility) {
    }

    protected void refreshGiftBadge() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, getServiceClass());
        try {
            // Starting as well as binding lets the service outlive this screen's binding. The
            // start can throw, for example IllegalStateException for a background app on API 26+;
            // it is only logged so that binding still goes ahead.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // BIND_AUTO_CREATE creates the service even if the start failed.
        bound = bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so a change made on another screen shows when the user returns.
        if (GiftUtils.isGiftEnabled(this)) {
            setGiftBadgeVisibility(View.VISIBLE);
            refreshGiftBadge();
        } else {
            setGiftBadgeVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }
}
