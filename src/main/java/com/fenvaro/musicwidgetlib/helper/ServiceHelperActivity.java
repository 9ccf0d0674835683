/*
 * Invisible, short-lived activity that turns a widget click into a player command. onCreate
 * shrinks the window to one pixel, then handleIntent reads the launching intent. A
 * Service_Helper_Extras value of Restart_Service may start the music service, and the intent
 * action picks one control method. Each control method calls the PlayerManager controller directly
 * when it exists and the service is running; otherwise it starts the service by class name and
 * adds a per-action resartServiceExtras value. onResume finishes the activity, so it never stays
 * on screen.
 */
package com.fenvaro.musicwidgetlib.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.PlayerManager;

/**
 * <pre>
 *     desc   : 透明的activity
 * </pre>
 */

public class ServiceHelperActivity extends Activity {
    /**
     * Uses startForegroundService on Android O and later, where background apps may not call
     * startService. Any Throwable from either call is logged and swallowed, so callers get no sign
     * of failure.
     */
    public void startServiceCompat(Intent intent) {
        Logger.log("测试--", "#打开音乐服务。。。#");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                this.startForegroundService(intent);
            } catch(Throwable throwable) {
                Logger.log("测试", "异常##" + ServiceHelperActivity.class.getSimpleName() + "#create#" + throwable.getMessage());
            }
        } else {
            try {
                startService(intent);
            } catch (Throwable e) {
                Logger.log("", "Error##" + e.getMessage());
            }
        }
    }
    /**
     * Opens the main activity if AppUtils reports it alive, else the splash activity. Both classes
     * are loaded by name, so a missing class or a failed start only reaches the log.
     */
    public final void launchMainActivity() {
        if (AppUtils.isActivityAlive(this, "com.ralvoza.equalizerplayer.MainActivity")) {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#MainActivity在后台，直接跳");
                Class activityClass = Class.forName("com.ralvoza.equalizerplayer.MainActivity");
                Intent intent = new Intent(this, activityClass);
                startActivity(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doMainActivity#" + e.getMessage());
            }
        } else {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#MainActivity不在前台，跳启动页");
                Class activityClass = Class.forName("com.ralvoza.equalizerplayer.SplashActivity");
                Intent intent = new Intent(this, activityClass);
                startActivity(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doMainActivity#" + e.getMessage());
            }
        }
    }

    /**
     * The fast path needs both a non-null controller and a running service. If either check fails,
     * the service is started instead, and the mode change is not made in this call.
     */
    public final void changePlayMode() {
        if ((PlayerManager.getInstance().getController() != null) && AppUtils.isServiceRunning(this, "com.fenvaro.musicplayer5.service.MusicService")) {
            PlayerManager.getInstance().getController().changePlayMode();
        } else {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后改变播放模式");
                Class serviceClass = Class.forName("com.fenvaro.musicplayer5.service.MusicService");
                Intent intent = new Intent(getApplicationContext(), serviceClass);
                // Every fallback in this class uses this extra key; only its value differs per
                // action.
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.mode");
                startServiceCompat(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doFavorites#" + e.getMessage());
            }
        }
    }

    /**
     * Same two checks as changePlayMode: calls next() on the controller, or starts the service
     * with the next-track value.
     */
    public final void playNext() {
        if ((PlayerManager.getInstance().getController() != null) && AppUtils.isServiceRunning(this, "com.fenvaro.musicplayer5.service.MusicService")) {
            PlayerManager.getInstance().getController().next();
        } else {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后下一曲");
                Class serviceClass = Class.forName("com.fenvaro.musicplayer5.service.MusicService");
                Intent intent = new Intent(getApplicationContext(), serviceClass);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.next");
                startServiceCompat(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doNext#" + e.getMessage());
            }
        }
    }

    /**
     * Reads isPlaying() right before acting: it pauses when playing and plays otherwise. The
     * fallback starts the service with the play value.
     */
    public final void togglePlayback() {
        if (PlayerManager.getInstance().getController() != null && AppUtils.isServiceRunning(this, "com.fenvaro.musicplayer5.service.MusicService")) {
            if(PlayerManager.getInstance().getController().isPlaying()){
                PlayerManager.getInstance().getController().pause();
            }else {
                PlayerManager.getInstance().getController().play();
            }
        } else {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后播放");
                Class serviceClass = Class.forName("com.fenvaro.musicplayer5.service.MusicService");
                Intent intent = new Intent(getApplicationContext(), serviceClass);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.play");
                startServiceCompat(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doPlay##" + e.getMessage());
            }
        }
    }

    /**
     * Same two checks, calling previous() or starting the service with the previous-track value.
     */
    public final void playPrevious() {
        if ((PlayerManager.getInstance().getController() != null) && AppUtils.isServiceRunning(this, "com.fenvaro.musicplayer5.service.MusicService")) {
            PlayerManager.getInstance().getController().previous();
        } else {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后上一曲");
                Class serviceClass = Class.forName("com.fenvaro.musicplayer5.service.MusicService");
                Intent intent = new Intent(getApplicationContext(), serviceClass);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.previous");
                startServiceCompat(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doPrevious#" + e.getMessage());
            }
        }
    }

    /**
     * Starts the service only when neither it nor the main activity is running; otherwise nothing
     * happens. Unlike the control methods, it ignores the controller.
     */
    public final void restartMusicService() {
        if (!AppUtils.isServiceRunning(this, "com.fenvaro.musicplayer5.service.MusicService") &&
                !AppUtils.isActivityRunning(this, "com.ralvoza.equalizerplayer.MainActivity")) {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#需要打开音乐服务...");
                Class serviceClass = Class.forName("com.fenvaro.musicplayer5.service.MusicService");
                Intent intent = new Intent(getApplicationContext(), serviceClass);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget");
                startServiceCompat(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doStartService#" + e.getMessage());
            }
        }
    }

    /**
     * The extra and the action are checked independently, so one intent can trigger a restart and
     * then a control command. A null intent does nothing.
     */
    public final void handleIntent() {
        if(getIntent()!= null){
            String message = getIntent().getStringExtra("Service_Helper_Extras");
            if(message != null){
                Logger.log("测试--", "#ServiceHelperActivity#initAction#message=" + message + " serviceName=com.fenvaro.musicplayer5.service.MusicService");
                if (message.equals("Restart_Service")) {
                    restartMusicService();
                }
            }
            String intentAction = getIntent().getAction();
            // An intent without an action stops here, after the extra has been handled.
            if (intentAction == null) {
                return;
            }
            // Unlisted actions have no effect. The first three match the strings
            // Widget2x2Transparent passes for its buttons.
            switch (intentAction) {
                case "click_widget_play":
                    togglePlayback();
                    break;
                case "click_widget_next":
                    playNext();
                    break;
                case "click_widget_previous":
                    playPrevious();
                    break;
                case "click_widget_favorites":
                    setFavoriteMode();
                    break;
                case "click_widget_mode":
                    changePlayMode();
                    break;
                case "click_widgt_picture":
                    launchMainActivity();
                    break;
            }
        }
    }

    /**
     * Pins the window to the top-left corner at 1x1 pixels, so nothing visible appears while the
     * command runs.
     */
    public final void hideWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole command runs inside onCreate, before onResume finishes the activity.
        hideWindow();
        handleIntent();
        Logger.log("测试--", "ServiceHelperActivity#onCreate。。。Over,,,即将finish!");
    }

    @Override
    public void onResume() {
        super.onResume();
        finish();
    }

    /**
     * Same two checks: toggles the favorite through the controller, or starts the service with the
     * favorites value.
     */
    public final void setFavoriteMode() {
        if ((PlayerManager.getInstance().getController() != null) && AppUtils.isServiceRunning(this, "com.fenvaro.musicplayer5.service.MusicService")) {
            PlayerManager.getInstance().getController().toggleFavorite();
        } else {
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后改变喜欢模式");
                Class serviceClass = Class.forName("com.fenvaro.musicplayer5.service.MusicService");
                Intent intent = new Intent(getApplicationContext(), serviceClass);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.favorites");
                startServiceCompat(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doFavorites#" + e.getMessage());
            }
        }
    }

}
