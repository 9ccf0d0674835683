/*
 * Supplies a widget's list rows. Each onGetViewFactory call builds a new PlaylistViewsFactory from
 * the application context and the binding intent; onBind and onStart only pass through to the
 * superclass.
 */
package com.fenvaro.musicwidgetlib.widget;

import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import unnamed.PlaylistViewsFactory;

/**
 * <pre>
 *     desc   :  列表的RemoteViewsService
 * </pre>
 */

public class MyPlaylistWidgetService extends RemoteViewsService {
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PlaylistViewsFactory(this.getApplicationContext(), intent);
    }
}
