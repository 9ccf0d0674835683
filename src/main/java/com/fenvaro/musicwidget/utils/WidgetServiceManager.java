/*
 * One shared holder for the track-state source the widgets draw from (title, artist, cover,
 * position, play mode, favorite). MusicWidgetLibrary.init puts it here.
 */
package com.fenvaro.musicwidget.utils;

import android.content.Context;

/**
 * Holds the source of the track data that the widgets show.
 */
public class WidgetServiceManager {

    private static final WidgetServiceManager instance = new WidgetServiceManager();

    /**
     * Null until set by init, so readers must check it before calling any method of it.
     */
    private IWidgetService manager;

    public static WidgetServiceManager getInstance() {
        return instance;
    }

    public IWidgetService getManager() {
        return manager;
    }

    public void setManager(IWidgetService manager) {
        this.manager = manager;
    }

    public interface IWidgetService {
        int getDuration();

        int getCurrentPosition();

        String getArtist();

        boolean isFavorite(Context context);

        String getImgUrl(Context context);

        int getPlayMode();

        String getTitle();

        boolean isPlaying();
    }
}
