/*
 * Renders the 4x3 widget, which pairs the playback controls with a scrollable song list.
 * updateViews sets click intents, song text, progress, and the mode, play and favorite icons, as
 * the other widgets do, but loads no cover. It then binds the list to MyRemoteViewsService
 * together with a click template before calling pushUpdate. Taps on list rows come back as
 * broadcasts to onReceive, which either toggles playback or jumps to the tapped position through
 * PlaybackController. refreshList asks the platform to reload the list's data after the queue
 * changes.
 */
package com.fenvaro.musicplayer5.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.CooApplication;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;

public class Widget4x3List extends WidgetBase {
    private static Widget4x3List instance;

    public static Widget4x3List getInstance() {
        if (instance == null) {
            synchronized (Widget4x3List.class) {
                instance = new Widget4x3List();
            }
        }
        return instance;
    }

    /**
     * Binds the list view only when at least one instance of this provider is placed; any
     * exception is printed and the rest of the update still proceeds.
     */
    private void bindRemoteAdapter(Context context, RemoteViews widget) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context.getPackageName(), getClass().getName());
            // The lookup uses this class's name, and an empty result skips binding entirely.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                // The template is an explicit broadcast back to this provider, carrying the action
                // that onReceive checks for.
                Intent template = new Intent(context, Widget4x3List.class);
                template.setAction("widget_item_click_action");
                // Only the first widget id is used, both here and for the adapter below.
                template.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras on each bind; it is mutable so that each row can fill in its position.
                widget.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getBroadcast(context, 0, template,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

                // The adapter intent targets MyRemoteViewsService, which builds a SongListFactory
                // to supply the rows.
                Intent remoteViewsServiceIntent = new Intent(context, MyRemoteViewsService.class);
                remoteViewsServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
                widget.setRemoteAdapter(R.id.widget_list, remoteViewsServiceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateProgress(Context context, RemoteViews widget) {
        if (context == null || widget == null) {
            return;
        }
        if (MusicService.getInstance() != null) {
            int currentPosition = (int) MusicService.getInstance().getCurrentPosition();
            // Values are cast to int; for example, 60000 of 240000 draws a quarter bar.
            widget.setProgressBar(R.id.widget_progress, (int) MusicService.getInstance().getDuration(), currentPosition, false);
        }

        pushPartialUpdate(context, widget);
    }

    @Override
    public void updateViews(Context context, RemoteViews widget) {
        if (context == null || widget == null) {
            return;
        }
        widget.setOnClickPendingIntent(R.id.widget_layout, getActivityPendingIntent(context, MainActivity.class));
        widget.setOnClickPendingIntent(R.id.widget_mode, getActionPendingIntent(context, "cn.voilet.musicplaypro.CHANGE_PLAY_MODE"));
        widget.setOnClickPendingIntent(R.id.widget_prev, getActionPendingIntent(context, "cn.voilet.musicplaypro.PREVIOUS_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_play, getActionPendingIntent(context, "cn.voilet.musicplaypro.PLAY_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_next, getActionPendingIntent(context, "cn.voilet.musicplaypro.NEXT_ACTION"));
        widget.setOnClickPendingIntent(R.id.widget_favorite, getActionPendingIntent(context, "cn.voilet.musicplaypro.ADD_TO_FAVORITE"));

        Song song = PlaybackController.getCurrentSong();
        // No cover is loaded for this layout; a null song only skips title and artist.
        if (song != null) {
            widget.setTextViewText(R.id.widget_title, song.getTitle());
            widget.setTextViewText(R.id.widget_subtitle, song.getArtist());
        }

        if (MusicService.getInstance() != null) {
            int currentPosition = (int) MusicService.getInstance().getCurrentPosition();
            widget.setProgressBar(R.id.widget_progress, (int) MusicService.getInstance().getDuration(), currentPosition, false);
        }

        // Play mode icon: 0 list, 1 list cycle, 2 single cycle, 3 random
        int playMode = CooApplication.getInstance().getPlayMode();
        // Play modes outside 0 to 3 set no mode icon in this pass.
        switch (playMode) {
            case 0:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_list);
                break;
            case 1:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_list_cycle);
                break;
            case 2:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_single_cycle);
                break;
            case 3:
                widget.setImageViewResource(R.id.widget_mode, R.drawable.widget_button01_random);
                break;
        }

        widget.setImageViewResource(R.id.widget_play,
                PlaybackController.isPlaying() ? R.drawable.widget_button03 : R.drawable.widget_button03_play);

        widget.setImageViewResource(R.id.widget_favorite,
                PlaybackController.isFavorite(context) ? R.drawable.widget_button05_on : R.drawable.widget_button05);

        // Binding must happen before pushUpdate so that the pushed views carry the remote adapter
        // and the click template.
        bindRemoteAdapter(context, widget);

        pushUpdate(context, widget);
    }

    /**
     * Makes the list reload its rows for the first placed instance of this widget; nothing happens
     * if none is placed, and errors are only printed.
     */
    public void refreshList(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context.getPackageName(), getClass().getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                // The platform responds by calling onDataSetChanged on the list's factory and then
                // re-fetching the rows.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[0], R.id.widget_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles its own broadcasts first; the row-click check below runs
        // afterwards for every intent.
        super.onReceive(context, intent);
        if ("widget_item_click_action".equals(intent.getAction())) {
            // A missing click_position extra reads as 0, so such a tap acts on the first row.
            int clickPosition = intent.getIntExtra("click_position", 0);
            // Tapping the current song toggles playback, any other item plays that one
            if (PlaybackController.getCurrentIndex() == clickPosition) {
                PlaybackController.playOrPause();
            } else {
                PlaybackController.playAt(clickPosition);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x3_list;
    }

}
