/*
 * Serves list-widget rows: every adapter request gets a new SongListFactory built with this
 * service.
 */
package com.fenvaro.musicplayer5.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new SongListFactory(this);
    }
}
