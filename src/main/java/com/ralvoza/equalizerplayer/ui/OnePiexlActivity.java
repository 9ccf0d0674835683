/*
 * Opens as a one-pixel activity that turns the action of its launching intent into a playback
 * command and then closes. onCreate sets isActive, shrinks the window and dispatches on the
 * action; onResume finishes the activity at once, so it disappears as soon as it reaches the
 * foreground. Each recognized action either sends a broadcast when the music service instance
 * exists or starts the service when it does not; unknown or missing actions do nothing.
 */
package com.ralvoza.equalizerplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.musicplayer5.service.MusicService;

import unnamed.AppUtils;
import unnamed.Logger;

public class OnePiexlActivity extends AppCompatActivity {
    /**
     * Set to true when an instance is created; volatile so reads from other threads see the write.
     */
    public static volatile boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setupWindow();
        initAction();
    }

    public final void initAction() {
        // Without an intent nothing is dispatched, and the activity still finishes in onResume.
        if(this.getIntent()!=null)
        {
            String action=this.getIntent().getAction();
            Logger.log("测试--", "#OnePiexlActivity#initAction#action=" + action);
            // Switching on a null String throws a NullPointerException, so an intent with no
            // action is switched on an empty string instead.
            switch (action == null ? "" : action)
            {
                // Shuffle and continue require both a live instance and the service being listed
                // as running before broadcasting. Otherwise the service is started with the launch
                // action in the shortcutFlag extra. The actions they broadcast differ from the
                // ones that launched them.
                case "cn.voilet.musicplaypro.shuffle_play":
                    if(MusicService.getInstance()!=null&&
                            AppUtils.isServiceRunning(this,MusicService.class.getName()))
                    {
                        Logger.log("测试--","#OnePiexlActivity#SHUFFLE_PLAY#正在发"+
                                "送指令...");
                        sendBroadcast(new Intent("cn.voilet.musicplaypro.shortcuts_shuffle_all"));
                    }else{
                        Logger.log("测试--","#OnePiexlActivity#SHUFFLE_PLAY#需要打"+
                                "开音乐服务...");
                        // The service is started, not bound, with the application context, so it
                        // is not tied to this short-lived activity.
                        Intent serviceIntent=new Intent(getApplicationContext(),MusicService.class);
                        serviceIntent.putExtra("shortcutFlag","cn.voilet.musicplaypro.shuffle_play");
                        startService(serviceIntent);
                    }
                    break;
                case "cn.voilet.musicplaypro.continue_last_playlist":
                    if(MusicService.getInstance()!=null&&
                            AppUtils.isServiceRunning(this,MusicService.class.getName()))
                    {
                        Logger.log("测试--","#OnePiexlActivity#SHUFFLE_PLAY#正在发"+
                                "送指令...");
                      sendBroadcast(new Intent("cn.voilet.musicplaypro.continue_play"));
                    }else{
                        Logger.log("测试--","#OnePiexlActivity#SHUFFLE_PLAY#需要打"+
                                "开音乐服务...");
                        Intent serviceIntent=new Intent(getApplicationContext(),MusicService.class);
                        serviceIntent.putExtra("shortcutFlag","cn.voilet.musicplaypro.continue_last_playlist");
                        startService(serviceIntent);

                    }
                    break;
                // The remaining cases check only for a live instance and rebroadcast the same
                // action they received; when the instance is missing, the service is started with
                // no extra, so the command itself is not passed on.
                case "cn.voilet.musicplaypro.musicservicecommand.notification_play_pause":
                    if(MusicService.getInstance()!=null)
                    {
                        Logger.log("测试--","#OnePiexlActivity#NOTIFICATION_PLAY_PAUSE_ACTION#正在发"+
                                "送指令...");
                        sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.notification_play_pause"));
                    }else{
                        Logger.log("测试--","#OnePiexlActivity#NOTIFICATION_PLAY_PAUSE_ACTION#需要打"+
                                "开音乐服务...");
                        Intent serviceIntent=new Intent(getApplicationContext(),MusicService.class);
                        startService(serviceIntent);

                    }
                    break;
                case "cn.voilet.musicplaypro.musicservicecommand.next":
                    if(MusicService.getInstance()!=null)
                    {
                        Logger.log("测试--","#OnePiexlActivity#NEXT_ACTION#正在发"+
                                "送指令...");
                        sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.next"));
                    }else{
                        Logger.log("测试--","#OnePiexlActivity#NEXT_ACTION#需要打"+
                                "开音乐服务...");
                        Intent serviceIntent=new Intent(getApplicationContext(),MusicService.class);
                        startService(serviceIntent);

                    }
                    break;
                case "cn.voilet.musicplaypro.musicservicecommand.previous":
                    if(MusicService.getInstance()!=null)
                    {
                        Logger.log("测试--","#OnePiexlActivity#PREVIOUS_ACTION#正在发"+
                                "送指令...");
                        sendBroadcast(new Intent("cn.voilet.musicplaypro.musicservicecommand.previous"));
                    }else{
                        Logger.log("测试--","#OnePiexlActivity#PREVIOUS_ACTION#需要打"+
                                "开音乐服务...");
                        Intent serviceIntent=new Intent(getApplicationContext(),MusicService.class);
                        startService(serviceIntent);

                    }
                    break;
                case "cn.voilet.musicplaypro.action.ADDTO_FRAVORITE":
                    if(MusicService.getInstance()!=null)
                    {
                        Logger.log("测试--","#OnePiexlActivity#ADDTO_FRAVORITE_ACTION#正在发"+
                                "送指令...");
                        sendBroadcast(new Intent("cn.voilet.musicplaypro.action.ADDTO_FRAVORITE"));
                    }else{
                        Logger.log("测试--","#OnePiexlActivity#ADDTO_FRAVORITE_ACTION#需要打"+
                                "开音乐服务...");
                        Intent serviceIntent=new Intent(getApplicationContext(),MusicService.class);
                        startService(serviceIntent);

                    }
                    break;
                case "cn.voilet.musicplaypro.action.CHANGE_MODE":
                    if(MusicService.getInstance()!=null)
                    {
                        Logger.log("测试--","#OnePiexlActivity#CHANGE_MODE_ACTION#正在发"+
                                "送指令...");
                        sendBroadcast(new Intent("cn.voilet.musicplaypro.action.CHANGE_MODE"));
                    }else{
                        Logger.log("测试--","#OnePiexlActivity#CHANGE_MODE_ACTION#需要打"+
                                "开音乐服务...");
                        Intent serviceIntent=new Intent(getApplicationContext(),MusicService.class);
                        startService(serviceIntent);

                    }
                    break;


            }

        }


    }

    // Shrinks the window to a single pixel in the top-left corner
    public final void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        // Changes to the attributes object take effect only once it is written back here.
        window.setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
       // initAction has already run in onCreate, so finishing on the first resume closes the
       // activity as soon as it is shown.
       finish();

    }

}
