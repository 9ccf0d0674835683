/*
 * Tells the widget library which activity and service belong to the app, that its favorite button
 * stays visible, and which broadcast action strings its buttons send. The favorite, next, play and
 * previous strings match the ones MusicNotifier puts on its notification buttons. CHANGE_PLAY_MODE
 * is used only here.
 */
package com.fenvaro.musicplayer5.widget;

import android.app.Activity;
import android.app.Service;

import com.fenvaro.musicplayer5.service.MusicService;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;
import com.fenvaro.musicwidget.utils.WidgetAppManager;

public class WidgetAppConfig implements WidgetAppManager.IWidgetApp {
    @Override
    public Class<? extends Activity> getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends Service> getServiceClass() {
        return MusicService.class;
    }

    @Override
    public boolean hideFavorite() {
        return false;
    }

    @Override
    public String getFavoriteAction() {
        return "cn.voilet.musicplaypro.ADD_TO_FAVORITE";
    }

    @Override
    public String getNextAction() {
        return "cn.voilet.musicplaypro.NEXT_ACTION";
    }

    @Override
    public String getPlayAction() {
        return "cn.voilet.musicplaypro.PLAY_ACTION";
    }

    @Override
    public String getPlayModeAction() {
        return "cn.voilet.musicplaypro.CHANGE_PLAY_MODE";
    }

    @Override
    public String getPreviousAction() {
        return "cn.voilet.musicplaypro.PREVIOUS_ACTION";
    }
}
