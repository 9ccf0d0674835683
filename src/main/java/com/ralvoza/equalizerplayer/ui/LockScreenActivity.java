/*
 * Shows a full-screen player over the lock screen, with track, position, date and album art, plus
 * play/pause, next, previous, shuffle, repeat and close controls. onCreate finds the views and
 * binds to the playback service through ServiceBinder, using a connection object built on this
 * activity. It also reads two lock screen preferences, listens for changes to them, and registers
 * for two broadcast actions. Touches act on release and drive the bound PlaybackService, then
 * redraw icons, duration and art. The playbackService field stays null until setPlaybackService
 * stores it, and each touch action that uses the service checks it first. A progress Runnable
 * built on this activity is posted on resume and removed on pause, close and navigation.
 */
package com.ralvoza.equalizerplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvoza.equalizerplayer.MainActivity;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.view.SlidingLayout;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.BitmapDecoder;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.PlaybackService;
import unnamed.LockScreenServiceConnection;
import unnamed.ProgressUpdater;
import unnamed.AlbumArtTarget;
import unnamed.LockScreenUpdateReceiver;
import unnamed.ImageLoader;
import unnamed.ScreenUtils;

/**
 * The SimpleDateFormat warning covers the two formats built below without an explicit Locale,
 * which therefore follow the device default.
 */
@SuppressLint({"SimpleDateFormat", "NewApi"})
public class LockScreenActivity extends Activity implements android.view.View.OnClickListener, android.view.View.OnTouchListener,
        SharedPreferences.OnSharedPreferenceChangeListener
{


    public ImageView animationView;
    public ImageView playPauseButton;
    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView closeButton;
    public ImageView albumArt;
    public ImageView albumArtBackdrop;
    public TextView titleView;
    public TextView artistView;
    public TextView dateView;
    public TextView positionView;
    // True gives black text and false gives white. It is read from the "lockscreen_inverted_color"
    // preference, which defaults to false.
    public boolean invertedColor;
    // Comes from the "lockscreen_album" preference, which defaults to true, and decides whether
    // both album views are shown.
    public boolean albumEnabled;
    public DateFormat longDateFormat;
    public DateFormat timeFormat;
    public Calendar calendar;
    public PlaybackService playbackService;
    public android.os.Handler handler;
    // Returned by bindToService in onCreate and handed back to unbindFromService in onDestroy.
    public ServiceBinder.PlaybackInfo serviceToken;
    public boolean is24HourFormat;
    public ImageView shuffleButton;
    public ImageView repeatButton;
    public SimpleDateFormat weekdayFormat;
    // In this class it is read and written only through getLastPosition and setLastPosition.
    public long lastPosition = 0;
    public int savedIndex = -1;
    // Stays -1 until updateDuration stores a value, and updateProgressText divides it by 1000.
    public long duration = -1L;


    public final void startAnimation()
    {
        if (animationView != null)
        {
            // The drawable is set again on each call before the cast. If the resource is not an
            // animation list, the cast throws ClassCastException, and onCreate's catch then
            // finishes the activity.
            animationView.setImageDrawable(getResources().getDrawable(R.drawable.xiadejiantou));
            AnimationDrawable animationDrawable = (AnimationDrawable) animationView.getDrawable();
            animationDrawable.start();
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        // These flags let the window appear above the keyguard and dismiss a non-secure keyguard
        // once the window is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public void onClick(View v)
    {
        if (v == closeButton)
        {
            // Progress updates are stopped before finishing so none are posted to a closing
            // activity. onTouch returns false, so this click still fires after the release
            // handling.
            handler.removeCallbacks(mUpdateProgress);
            LockScreenActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Applied before super.onCreate, and applied again whenever the window regains focus in
        // onWindowFocusChanged.
        applySystemUiFlags();
        super.onCreate(savedInstanceState);
        Analytics.instance.logEvent("LockScreenActivity");
        ScreenUtils.prepare(this);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Translucent status bar
            Window window = getWindow();
            if (window != null)
            {
                // From Lollipop on, the translucent flags are swapped for transparent bars drawn
                // by the window. The layout flags let the content extend behind the status and
                // navigation bars.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
        setContentView(R.layout.activity_lockscreen);


        // Any exception during setup is logged and the activity finishes. This includes a missing
        // view that causes a NullPointerException on setOnTouchListener.
        try
        {
            if (findViewById(R.id.adlayout_lockscreen) != null)
            {
                findViewById(R.id.adlayout_lockscreen).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            playPauseButton = (ImageView) findViewById(R.id.controls_lockscreen_play_pause);
            nextButton = (ImageView) findViewById(R.id.controls_lockscreen_next);
            previousButton = (ImageView) findViewById(R.id.controls_lockscreen_prev);
            closeButton = (ImageView) findViewById(R.id.controls_lockscreen_close);
            albumArt = (ImageView) findViewById(R.id.image_lockscreen_album_art);
            albumArtBackdrop = (ImageView) findViewById(R.id.image_lockscreen_album_art_backdrop);
            titleView = (TextView) findViewById(R.id.text_lockscreen_song_title);
            artistView = (TextView) findViewById(R.id.text_lockscreen_song_artist);
            dateView = (TextView) findViewById(R.id.text_lockscreen_date);
            positionView = (TextView) findViewById(R.id.text_lockscreen_position);
            animationView = (ImageView) findViewById(R.id.xiaashuangjiantubiao);
            shuffleButton = (ImageView) findViewById(R.id.controls_lockscreen_shuffle);
            repeatButton = (ImageView) findViewById(R.id.controls_lockscreen_repeat);

            // Every control gets the touch listener, but only closeButton also gets the click
            // listener.
            shuffleButton.setOnTouchListener(this);
            repeatButton.setOnTouchListener(this);

            playPauseButton.setOnTouchListener(this);
            nextButton.setOnTouchListener(this);
            previousButton.setOnTouchListener(this);
            closeButton.setOnTouchListener(this);
            artistView.setOnTouchListener(this);
            dateView.setOnTouchListener(this);
            positionView.setOnTouchListener(this);
            closeButton.setOnClickListener(this);

            handler = new android.os.Handler();
            longDateFormat = android.text.format.DateFormat.getLongDateFormat(this);
            timeFormat = android.text.format.DateFormat.getTimeFormat(this);

            // Binding starts before the preferences are read. The service may connect later, and
            // onResume posts progress updates only if playbackService is already set.
            serviceToken = ServiceBinder.bindToService(this, serviceConnection);
            // If the platform gives no long date format, a fixed month/day/year pattern is used
            // instead.
            if (longDateFormat == null)
            {
                longDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            }
            is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
            weekdayFormat = new SimpleDateFormat("E");

            invertedColor = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "lockscreen_inverted_color", false);
            // Registered here and unregistered in onDestroy, so the preference listener lives as
            // long as the activity.
            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
            albumEnabled = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("lockscreen_album", true);

            // Uses the same visibility rule that onSharedPreferenceChanged applies when the
            // setting changes later.
            if (albumEnabled)
            {
                albumArtBackdrop.setVisibility(View.VISIBLE);
                albumArt.setVisibility(View.VISIBLE);
            }
            else
            {
                albumArtBackdrop.setVisibility(View.GONE);
                albumArt.setVisibility(View.GONE);
            }

            if (invertedColor)
            {
                titleView.setTextColor(Color.BLACK);
                dateView.setTextColor(Color.BLACK);
                artistView.setTextColor(Color.BLACK);
                positionView.setTextColor(Color.BLACK);
            }
            else
            {
                titleView.setTextColor(Color.WHITE);
                dateView.setTextColor(Color.WHITE);
                artistView.setTextColor(Color.WHITE);
                positionView.setTextColor(Color.WHITE);
            }
            // The receiver stays registered until onDestroy.
            registerUpdateReceiver();
            startAnimation();
            SlidingLayout slidingLayout = new SlidingLayout(this);
            slidingLayout.bindActivity(this);

        }
        catch (Exception e)
        {
            Logger.log("测试", "异常--" + LockScreenActivity.class.getSimpleName() + " " + e.getMessage());
            finish();
        }

    }


    @Override
    public void onDestroy()
    {
        // Cleared first so that any update method running afterwards sees no service and returns
        // early. updatePlayPauseButton then shows the play icon.
        playbackService = null;
        try
        {
            // All three cleanups share one try. An exception is logged, and super.onDestroy still
            // runs.
            ServiceBinder.unbindFromService(serviceToken);
            PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

            if (updateReceiver != null)
                unregisterReceiver(updateReceiver);

            // With albumArt null, any later setAlbumArt call skips both views.
            if (albumArt != null)
                albumArt = null;
        }
        catch (Exception e)
        {
            Logger.log("测试", "异常##" + LockScreenActivity.class.getSimpleName() + "#onDestroy#" + e.getMessage());
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and Menu are consumed and do nothing, so neither leaves this screen. Home finishes
        // the activity and is still passed to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_HOME:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops progress updates while the activity is not in the foreground; onResume restarts
        // them.
        handler.removeCallbacks(mUpdateProgress);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (playbackService != null)
        {
            // Progress updates start 100 ms after resume, and only if the service is already
            // connected.
            handler.postDelayed(mUpdateProgress, 100);
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        // The default preferences are read again instead of using the passed instance, with the
        // same defaults as onCreate: false for inverted colour and true for album art.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if ("lockscreen_inverted_color".equals(key))
        {
            invertedColor = prefs.getBoolean("lockscreen_inverted_color", false);

            if (invertedColor)
            {
                titleView.setTextColor(Color.BLACK);
                dateView.setTextColor(Color.BLACK);
                artistView.setTextColor(Color.BLACK);
                positionView.setTextColor(Color.BLACK);
            }
            else
            {
                titleView.setTextColor(Color.WHITE);
                dateView.setTextColor(Color.WHITE);
                artistView.setTextColor(Color.WHITE);
                positionView.setTextColor(Color.WHITE);
            }
        }
        else if ("lockscreen_album".equals(key))
        {
            albumEnabled = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("lockscreen_album", true);

            if (albumEnabled)
            {
                albumArtBackdrop.setVisibility(View.VISIBLE);
                albumArt.setVisibility(View.VISIBLE);
            }
            else
            {
                albumArtBackdrop.setVisibility(View.GONE);
                albumArt.setVisibility(View.GONE);
            }
        }
    }

    // Actions fire once, on release. Returning false lets the click listeners still run.
    public boolean onTouch(View v, MotionEvent event)
    {

        // Pressing close gives a short buzz. In the pattern, 30 ms is the delay before vibrating,
        // 10 ms is the vibration, and -1 means no repeat.
        if (v == closeButton && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{30, 10}, -1);
        }
        // Down, move and cancel events return false here, so each action below runs once per
        // release.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;
        if (v == playPauseButton)
        {
            try
            {
                if (playbackService != null)
                {
                    // Toggles from the service's current state, then redraws the icon from the
                    // state the service reports afterwards.
                    if (playbackService.isPlaying())
                    {
                        playbackService.pause();
                    }
                    else
                    {
                        playbackService.play();
                    }
                    updatePlayPauseButton();
                }
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (v == nextButton)
            {
                // With no service the up event is consumed and nothing happens.
                if (playbackService == null)
                    return true;
                try
                {
                    playbackService.next();
                    // This action is one of the two that registerUpdateReceiver listens for, so
                    // this activity's own receiver also gets it. Duration and art are then
                    // reloaded for the new track.
                    sendBroadcast(new Intent("cn.voilet.musicplaypro.updateLockScreenButton"));
                    updateDuration();
                    loadAlbumArt();
                }
                catch (Throwable throwable)
                {
                    Logger.log("", "异常##" + throwable.getMessage());
                }
            }
            else if (v == previousButton)
            {
                if (playbackService == null)
                    return true;
                try
                {
                    playbackService.prev();
                    sendBroadcast(new Intent("cn.voilet.musicplaypro.updateLockScreenButton"));
                    updateDuration();
                    loadAlbumArt();
                }
                catch (Throwable throwable)
                {
                    Logger.log("", "异常##" + throwable.getMessage());
                }

            }
            else if ((v == artistView) || (v == dateView) || (v == positionView)
                    )
            {
                // Stops the updates, opens MainActivity with SINGLE_TOP so an instance already on
                // top is reused, and closes the lock screen.
                handler.removeCallbacks(mUpdateProgress);
                Analytics.instance.logEvent("跳MainActivity");
                startActivity(new Intent(this, MainActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
            else if (v.getId() == R.id.controls_lockscreen_shuffle)
            {
                toggleShuffle();
            }
            else if (v.getId() == R.id.controls_lockscreen_repeat)
            {
                toggleRepeat();
            }
        }

        // Returning false leaves the event to other handlers, such as the close button's click
        // listener.
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            applySystemUiFlags();
        }
    }

    // Created when the activity object is constructed, so it exists before onCreate passes it to
    // bindToService.
    public ServiceConnection serviceConnection = new LockScreenServiceConnection(this);

    public final void updatePlayPauseButton()
    {
        try
        {
            // Shows the play icon when there is no service or the service is not playing, and the
            // pause icon otherwise.
            if ((playbackService == null) || (!playbackService.isPlaying()))
            {
                playPauseButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_play_play));
            }
            else
            {
                playPauseButton.setImageDrawable(LockScreenActivity.this.getResources().getDrawable(
                        R.drawable.ic_pause));
            }
        }
        catch (RemoteException e)
        {
        }
    }

    // From 0, shuffle becomes 1, and if repeat is 1 it is moved to 2; from 1 or 2 it becomes 0;
    // any other value is only logged. So turning shuffle on here never leaves repeat at 1. For
    // example, shuffle 0 with repeat 1 becomes shuffle 1 with repeat 2. Both buttons are then
    // redrawn from the service.
    public final void toggleShuffle()
    {
        if (playbackService == null)
        {
            return;
        }
        try
        {
            int shuffle = playbackService.getShuffleMode();
            if (shuffle == 0)
            {
                playbackService.setShuffleMode(1);
                if (playbackService.getRepeatMode() == 1)
                {
                    playbackService.setRepeatMode(2);
                    updateShuffleButton();
                    updateRepeatButton();
                }
            }
            else if (shuffle == 1
                    || shuffle == 2)
            {
                playbackService.setShuffleMode(0);
            }
            else
            {
                Log.e("MediaPlaybackActivity", "Invalid shuffle mode: " + shuffle);
            }
            updateShuffleButton();
            updateRepeatButton();
        }
        catch (RemoteException ex)
        {
        }
    }

    // Repeat cycles 0 to 2, then 2 to 1, and any other value to 0. Entering 1 also sets shuffle to
    // 0. For example, repeat 2 with shuffle 1 becomes repeat 1 with shuffle 0. Both buttons are
    // then redrawn.
    public final void toggleRepeat()
    {
        if (playbackService == null)
        {
            return;
        }
        try
        {
            int mode = playbackService.getRepeatMode();
            if (mode == 0)
            {
                playbackService.setRepeatMode(2);
            }
            else if (mode == 2)
            {
                playbackService.setRepeatMode(1);
                if (playbackService.getShuffleMode() != 0)
                {
                    playbackService.setShuffleMode(0);
                    updateShuffleButton();
                    updateRepeatButton();
                }
            }
            else
            {
                playbackService.setRepeatMode(0);
            }
            updateShuffleButton();
            updateRepeatButton();
        }
        catch (RemoteException ex)
        {
        }
    }

    // Shuffle 0 shows the off icon, 2 shows the pause_indefinitely drawable, and any other value
    // shows the on icon. Any exception leaves the current icon unchanged.
    public final void updateShuffleButton()
    {
        if (playbackService == null)
            return;
        try
        {
            switch (playbackService.getShuffleMode())
            {
                case 0:
                    shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_off));
                    break;
                case 2:
                    shuffleButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.pause_indefinitely));
                    break;
                default:
                    shuffleButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.shuffle_on));
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }

    // Repeat 2 shows the repeat-all icon, 1 shows the repeat-on icon, and any other value shows
    // the off icon.
    public final void updateRepeatButton()
    {
        if (playbackService == null)
            return;
        try
        {
            int mode = playbackService.getRepeatMode();

            switch (mode)
            {
                case 2:
                    repeatButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.repeat_all));
                    break;
                case 1:
                    repeatButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.repeat_on));
                    break;
                default:
                    repeatButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.repeat_off));
                    break;
            }

        }
        catch (RemoteException ex)
        {
        }

    }

    // Created with this activity; registerUpdateReceiver registers it and onDestroy unregisters
    // it.
    public BroadcastReceiver updateReceiver = new LockScreenUpdateReceiver(this);

    // Position and duration are each divided by 1000 before formatting. For example, position
    // 83500 is passed as 83. A duration still at -1 becomes 0, because long division truncates. A
    // negative position shows "--:--". The second line is the display name of the artist, a
    // hyphen, then the track name. Any exception or OutOfMemoryError, including a null service,
    // leaves the text unchanged.
    public void updateProgressText()
    {
        try
        {
            long position = playbackService.position();
            if (position >= 0)
            {
                positionView.setText(ServiceBinder.makeTimeString(this, position / 1000) + "/" + ServiceBinder.makeTimeString(this, (duration / 1000)));
            }
            else
            {
                positionView.setText("--:--");
            }

            artistView.setText(ServiceBinder.getDisplayName(playbackService.getArtistName()) + "-" + playbackService.getTrackName());
        }
        catch (Exception | OutOfMemoryError exception)
        {
        }
    }

    // Created with this activity. onResume posts it, and pause, close and the jump to MainActivity
    // remove it.
    public Runnable mUpdateProgress = new ProgressUpdater(this);

    // The art is decoded to about 500x500, re-encoded as PNG bytes (PNG ignores the quality value
    // 80), and then loaded at 200dp square. A song with no art shows the default art. Any failure,
    // including running out of memory, finishes the activity.
    public final void loadAlbumArt()
    {
        try
        {
            if (playbackService != null)
            {
                String albumName = playbackService.getAlbumName();
                String songName = playbackService.getTrackName();
                Bitmap bitmap = BitmapDecoder.decodeSampled(ServiceBinder.getAlbumArtPath(albumName, songName), 500, 500);
                // A track without decodable art gets the default image, and the loader is not
                // called.
                if (bitmap == null)
                {
                    setAlbumArt(null);
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                byte[] b = baos.toByteArray();

                // The loader uses the application context. The result goes to an AlbumArtTarget
                // built on this activity, with ic_android shown while loading and on error.
                ImageLoader.with(this.getApplication()).asBitmap().load(b).override(ScreenUtils.dpToPx(LockScreenActivity.this, 200),
                        ScreenUtils.dpToPx(LockScreenActivity.this, 200)).centerCrop().placeholder(R.drawable.ic_android).error(R.drawable.ic_android)
                        .into(new AlbumArtTarget(LockScreenActivity.this));
            }
        }
        catch (OutOfMemoryError e)
        {
            Logger.log("测试--", LockScreenActivity.class.getSimpleName() + "#getBitmap#内存溢出...");
            LockScreenActivity.this.finish();

        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
            Logger.log("测试--", LockScreenActivity.class.getSimpleName() + "#getBitmap#内存溢出...");
            LockScreenActivity.this.finish();

        }
    }

    // First looks up the current audio id's song info through the application instance. Any
    // exception there, including null info, falls back to the service's own duration. If that
    // throws RemoteException, the previous value is kept and returned.
    public long updateDuration() {
        try {
            duration = ServiceBinder.getSongInfo(MyApplication.getInstance(), ServiceBinder.getCurrentAudioId()).getDuration();
       } catch (Exception e) {
           try {
                Logger.log("测试", "异常--" + getClass().getName() + e.getMessage());
                duration = playbackService.duration();
            } catch (RemoteException e1) {
           }
        }
        return duration;
    }

    public void applySystemUiFlags()
    {
        // The layout flags let content extend under the system bars, and HIDE_NAVIGATION hides the
        // navigation bar.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19. Older versions get low-profile
            // instead.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else
        {
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // Below Honeycomb the flags are built but not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            try
            {
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
            catch (Exception e)
            {
                Logger.log("测试","异常--" + LockScreenActivity.class.getSimpleName() + " " + e.getMessage());
            }
        }
    }

    /**
     * 设置专辑图片
     *
     * @param bitmap 图片
     */
    public final void setAlbumArt(Bitmap bitmap)
    {

        // The non-short-circuit & still gives the right boolean here because both operands are
        // booleans. With no bitmap, or album art turned off, the default art is set, and both
        // views are visible only while album art is turned on.
        boolean hasBitmap = bitmap != null & albumEnabled;
        // albumArt is checked for null because onDestroy clears it, so a late callback does
        // nothing.
        if (hasBitmap && albumArt != null && albumArtBackdrop != null)
        {
            albumArt.setImageBitmap(bitmap);
            albumArtBackdrop.setImageBitmap(bitmap);
            albumArt.setVisibility(View.VISIBLE);
            albumArtBackdrop.setVisibility(View.VISIBLE);
        }
        else if (albumArt != null && albumArtBackdrop != null)
        {
            albumArt.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_album_art));
            albumArtBackdrop.setImageDrawable(getResources().getDrawable(
                    R.drawable.bg_default_album_art));
            albumArtBackdrop.setVisibility(albumEnabled ? View.VISIBLE : View.GONE);
            albumArt.setVisibility(albumEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 注册接收更新数据的广播
     */
    public final void registerUpdateReceiver()
    {
        if (updateReceiver == null)
            return;
        try
        {
            // These are the same two actions that the next and previous handlers broadcast or that
            // close this screen; a registration failure is only logged.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.voilet.musicplaypro.exitlockscreen");
            intentFilter.addAction("cn.voilet.musicplaypro.updateLockScreenButton");

            registerReceiver(updateReceiver, intentFilter);
        }
        catch (Exception e)
        {
            Logger.log("测试", "异常##" + LockScreenActivity.class.getSimpleName() + "#buildUpdateViewBroadcastReceiver#" + e.getMessage());
        }
    }

    // The static methods from here to the end give other classes read, write and call access to
    // this activity's members. Each setter returns the value it stored.
    public static PlaybackService setPlaybackService(LockScreenActivity activity, PlaybackService playbackService) {
        activity.playbackService = playbackService;
        return  playbackService;
    }
    public static PlaybackService getPlaybackService(LockScreenActivity activity)
    {
       return activity.playbackService;
    }

    public static void callUpdatePlayPauseButton(LockScreenActivity activity) {
        activity.updatePlayPauseButton();
    }

    public static void callLoadAlbumArt(LockScreenActivity activity) {
        activity.loadAlbumArt();
    }

    public static void callUpdateShuffleButton(LockScreenActivity activity) {
        activity.updateShuffleButton();
    }

    public static void callUpdateRepeatButton(LockScreenActivity activity) {
        activity.updateRepeatButton();
    }

    public static void callSetAlbumArt(LockScreenActivity activity, Bitmap bitmap) {
        activity.setAlbumArt(bitmap);
    }

    public static long getLastPosition(LockScreenActivity activity) {
        return activity.lastPosition;
    }
    public static long setLastPosition(LockScreenActivity activity, long lastPosition) {
        activity.lastPosition = lastPosition;
        return lastPosition;
    }

    // Returns the same Runnable that onPause and the close handler remove from the handler.
    public static Runnable getmUpdateProgress(LockScreenActivity activity)
    {
       return activity.mUpdateProgress;
    }
public static Handler getHandler(LockScreenActivity activity) { return  activity.handler; }

    // Null until setCalendar stores a value, since this class never assigns it otherwise.
    public static Calendar getCalendar(LockScreenActivity activity) {
        return activity.calendar;
    }

    public static Calendar setCalendar(LockScreenActivity activity, Calendar calendar) {
        activity.calendar = calendar;
        return calendar;
    }

    public static TextView getTitleView(LockScreenActivity activity) {
        return activity.titleView;
    }

    public static SimpleDateFormat getWeekdayFormat(LockScreenActivity activity) {
        return activity.weekdayFormat;
    }

    public static ImageView getAlbumArt(LockScreenActivity activity) {
        return activity.albumArt;
    }
    public static ImageView getAlbumArtBackdrop(LockScreenActivity activity) {
        return activity.albumArtBackdrop;
    }

    public static TextView getDateView(LockScreenActivity activity) {
        return activity.dateView;
    }

    public static ImageView getPlayPauseButton(LockScreenActivity activity) {
        return activity.playPauseButton;
    }
}
