package com.ralvoza.equalizerplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.eqcompatlib.view.MyEQSeekBar;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvoza.equalizerplayer.lrc.LyricView;
import com.ralvoza.equalizerplayer.lrc.OneLyricView;
import com.ralvoza.equalizerplayer.ui.AlbumBrowserActivity;
import com.ralvoza.equalizerplayer.ui.ArtistAlbumBrowserActivity;
import com.ralvoza.equalizerplayer.ui.FolderBrowserActivity;
import com.ralvoza.equalizerplayer.ui.MyActivityGroup;
import com.ralvoza.equalizerplayer.ui.PlaylistBrowserActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;
import com.ralvoza.equalizerplayer.visualizer.VisualizerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import unnamed.CancelListener;
import unnamed.ConfirmListener;
import unnamed.EditDialog;
import unnamed.EditCallback;
import unnamed.AppUtils;
import unnamed.ToastUtil;
import unnamed.EqState;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.PlaybackService;
import unnamed.LyricProvider;
import unnamed.LyricSource;
import unnamed.LyricLine;
import unnamed.PreferenceReader;
import unnamed.ActivityLauncher;
import unnamed.PreferenceStore;
import unnamed.SongInfo;
import unnamed.ActivityCallbacks;
import unnamed.MarqueeViewPoster;
import unnamed.DeleteCallback;
import unnamed.WindowUtils;
import unnamed.LyricSaver;
import unnamed.EditDialogListener;
import unnamed.LyricUpdateTask;
import unnamed.SaveCallback;

@SuppressLint("NewApi")
public class MainActivity extends MyActivityGroup implements ServiceBinder.PlaybackListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, LoadAppInfoListener,
        RewardedVideoAdListener, ActivityCallbacks, ViewStub.OnInflateListener, MyEQSeekBar.OnProgressListener {
    public static int previousTab;
    public static int currentTab;
    public static boolean isRunning;
    public static MainActivity instance;
    public static final String APP_F = Environment.getExternalStorageDirectory().getPath() + "/MultiMusic";
    public EqualizerView equalizerView;
    public VisualizerView visualizerView;
    public ImageView folderTipImage;
    public ImageView visualizerButton;
    public ImageView visualizerCloseButton;
    public OneLyricView oneLyricView;
    public LyricView lyricView;
    public FrameLayout contentContainer;
    public List<LyricLine> lyricLines;
    public SharedPreferences preferences;
    public long lastScanOffset;
    public LinearLayout allSongsTab;
    public long lastUpdateTime;
    public LinearLayout playlistTab;
    public LinearLayout artistTab;
    public LinearLayout albumTab;
    public LinearLayout folderTab;
    public TextView roomButton;
    public LinearLayout genreTab;
    public TextView roomText5;
    public short currentRoom;
    public TextView roomText4;
    public PopupWindow visualizerPopup;
    public TextView roomText3;
    public PopupWindow roomPopup;
    public int bandLevel;
    public TextView roomText2;
    public TextView roomText1;
    public TextView roomText6;
    public int seekProgress;
    public int statusBarHeight;
    public TextView titleText;
    public TextView artistText;
    public View anchorView;
    public TextView albumText;
    public View tabView;
    public TextView durationText;
    public int selectedTab = 0;
    public boolean playing = false;
    public boolean scanning = false;
    public boolean showTip = true;
    public boolean lyricPageShown = false;
    public boolean lyricLoaded = false;
    public boolean roomPopupRequested = false;
    public boolean visualizerShown = false;
    public boolean tipShown = false;
    public long seekTarget = -1L;
    public long scanStartPosition = 0L;
    public String lyricStatus = "loading...";
    public PlaybackService playService = null;

    public final void showEditDialog(long id, String album, String artist, String title, String path, int index, int mode) {
        // A fixed 0 is passed where the dialog takes an id; the real id reaches only the listener.
        EditDialog dialog = new EditDialog(this, 0L, album, artist, title, index, path, mode);
        dialog.requestWindowFeature(1);
        try {
            dialog.show();
        } catch (Throwable error) {
            Logger.log("", "\u5f02\u5e38##" + error.getMessage());
        }
        // The listener is attached after show(), and it is attached even if show() threw.
        dialog.setListener(new EditDialogListener(this, dialog, album, artist, title, id));
    }

    public final void saveEdit(EditCallback callback, long id, String albumName, String alubmPath, String artistPath, String newTitle) {
        Analytics.instance.flush();
        // All three fields must be non-blank, and each must be shorter than 60 characters; the
        // first failing check shows its toast and nothing is saved.
        if (albumName.trim().isEmpty()) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), 2131821040, 0));
            return;
        } else if (alubmPath.trim().isEmpty()) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), 2131821037, 0));
            return;
        } else if (artistPath.trim().isEmpty()) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), 2131821038, 0));
            return;
        } else if (artistPath.length() >= 60) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), 2131821051, 0));
            return;
        } else if (alubmPath.length() >= 60) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), 2131821051, 0));
            return;
        } else if (albumName.length() >= 60) {
            ToastUtil.show(Toast.makeText(MyApplication.getInstance(), 2131821051, 0));
            return;
        }
        Analytics.instance.flush();
        LyricSaver saver = new LyricSaver(this);
        saver.save(id, albumName, alubmPath, artistPath, newTitle,
                new SaveCallback(this, albumName, artistPath, id, alubmPath, callback));
    }

    public final void handleClick(View view) {
        if (view == folderTab) {
            Analytics.instance.logEvent("\u8df3\u8f6c\u5230FolderBrowserActivity");
            try {
                // The tip toast is shown once; the flag is saved at once with commit() so it stays
                // off after a restart.
                if (showTip) {
                    showTip = false;
                    ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(2131821362), 1));
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isShowtip", false);
                    editor.commit();
                }
                tabView = getActivityManager().startActivity("FolderBrowserActivity",
                        new Intent(this, FolderBrowserActivity.class).addFlags(67108864)).getDecorView();
                contentContainer.addView(tabView);
                Animation animation = AnimationUtils.loadAnimation(this, 2130772039);
                tabView.setAnimation(animation);
                // selectedTab -1 marks that no tab in the tab strip is selected after switching.
                selectedTab = -1;
                currentTab = 4;
                folderTipImage.setVisibility(8);
            } catch (Throwable error) {
                Logger.log("", "Error##" + error.getMessage());
            }
            Analytics.instance.logEvent("\u8df3\u8f6c\u5230FolderBrowserActivity");
        } else if (view == genreTab) {
            openGenreTab();
        } else if (view == albumTab) {
            Analytics.instance.logEvent("\u8df3\u8f6c\u5230AlbumView");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(2131821362), 1));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            tabView = getActivityManager().startActivity("AlbumBrowserActivity",
                    new Intent(this, AlbumBrowserActivity.class).addFlags(67108864)).getDecorView();
            contentContainer.addView(tabView);
            Animation animation = AnimationUtils.loadAnimation(this, 2130772039);
            tabView.setAnimation(animation);
            selectedTab = -1;
            currentTab = 3;
            // This picks up the static equalizer view that the newly started tab activity exposes.
            equalizerView = AlbumBrowserActivity.equalizerView;
        } else if (view == playlistTab) {
            Analytics.instance.logEvent("\u70b9\u51fb\u64ad\u653e\u5217\u8868");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(2131821362), 1));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            // The activity id here begins with a space; any other lookup must use the same string.
            tabView = getActivityManager().startActivity(" PlaylistBrowserRecyclerActivity",
                    new Intent(this, PlaylistBrowserActivity.class).addFlags(67108864)).getDecorView();
            contentContainer.addView(tabView);
            Animation animation = AnimationUtils.loadAnimation(this, 2130772039);
            tabView.setAnimation(animation);
            selectedTab = -1;
            currentTab = 1;
        } else if (view == artistTab) {
            Logger.log("\u6d4b\u8bd5", "\u8df3\u8f6c\u5230ArtistView");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(2131821362), 1));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            tabView = getActivityManager().startActivity("ArtistAlbumBrowserActivity",
                    new Intent(this, ArtistAlbumBrowserActivity.class).addFlags(67108864)).getDecorView();
            contentContainer.addView(tabView);
            Animation animation = AnimationUtils.loadAnimation(this, 2130772039);
            tabView.setAnimation(animation);
            selectedTab = -1;
            currentTab = 2;
            equalizerView = ArtistAlbumBrowserActivity.equalizerView;
        } else if (view == allSongsTab) {
            Logger.log("\u6d4b\u8bd5", "\u8df3\u8f6c\u5230AllSong_view");
            if (showTip) {
                showTip = false;
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), getResources().getString(2131821362), 1));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShowtip", false);
                editor.commit();
            }
            tabView = getActivityManager().startActivity("TrackBrowserRecyclerActivity",
                    new Intent(this, TrackBrowserRecyclerActivity.class).addFlags(67108864)).getDecorView();
            contentContainer.addView(tabView);
            Animation animation = AnimationUtils.loadAnimation(this, 2130772039);
            tabView.setAnimation(animation);
            selectedTab = -1;
            currentTab = 0;
            equalizerView = TrackBrowserRecyclerActivity.equalizerView;
        } else if (view == roomButton) {
            initRoomPopup();
            roomPopup.setAnimationStyle(2131886085);
            // The same button toggles the room popup. It is dismissed only while the activity is
            // alive, to avoid dismissing against a dead window.
            if (roomPopup.isShowing()) {
                if (AppUtils.isActivityAlive(this)) {
                    roomPopup.dismiss();
                }
            } else {
                try {
                    roomPopup.showAtLocation(anchorView, 8388659, 0, 0);
                } catch (Throwable error) {
                    Logger.log("", "\u5f02\u5e38##" + error.getMessage());
                }
            }
            roomPopupRequested = false;
        } else if (view == visualizerCloseButton) {
            VisualizerView visualizer = visualizerView;
            if (visualizer != null) {
                visualizer.release();
                visualizerView = null;
            }
            ActivityLauncher.apply(this, 0, true);
        } else if (view == visualizerButton) {
            // Full-screen black window behind the visualizer popup
            if (Build.VERSION.SDK_INT >= 21) {
                WindowUtils.prepareFullScreen(this);
                Window window = getWindow();
                // Clears the translucent status and navigation flags; adding Integer.MIN_VALUE
                // (FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) lets the black bar colors apply.
                window.clearFlags(201326592);
                // 1792 combines LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN, so
                // the popup can draw under the system bars.
                window.getDecorView().setSystemUiVisibility(1792);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(-16777216);
                window.setNavigationBarColor(-16777216);
            }
            initVisualizerPopup();
            try {
                visualizerPopup.showAtLocation(anchorView, 17, 0, 0);
            } catch (Throwable error) {
                Logger.log("", "\u5f02\u5e38##" + error.getMessage());
            }
            changeVisualizer(null);
        }
    }

    public final String formatTime(long time) {
        // A GMT formatter makes a duration in ms read as elapsed time: 3725000 gives 01:01:05.
        // Durations of 24 h or more wrap around.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(Long.valueOf(time));
    }

    public void showDeleteConfirm(String targetPath, long[] ids, boolean deleteFiles, long playlistId, DeleteCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 4);
        builder.setTitle(getString(2131820740));
        builder.setMessage(targetPath);
        builder.setNegativeButton(getString(2131820678), new CancelListener(this, callback));
        builder.setPositiveButton(getString(2131820704), new ConfirmListener(this, deleteFiles, playlistId, callback, ids));
        try {
            builder.create().show();
        } catch (Throwable error) {
            Logger.log("", "\u5f02\u5e38##" + error.getMessage());
        }
    }

    /**
     * Scans backward from the position saved at scan start, by an offset that grows with how long
     * the control has been held (delta, in ms). Does nothing without a bound playback service.
     */
    public final void scanPosition(int position, long delta) {
        PlaybackService service = this.playService;
        if (service == null) {
            return;
        }
        try {
            // Position 0 begins a scan: it saves the current playback position as the base and
            // resets the throttle offset.
            if (position == 0) {
                scanStartPosition = service.position();
                lastScanOffset = 0L;
                scanning = false;
            } else {
                scanning = true;
                // Scanning speeds up after the first five seconds of holding
                long offset;
                if (delta < 5000L) {
                    // While held under five seconds, each held millisecond moves playback 10 ms
                    // back, so delta 2000 gives an offset of 20000.
                    offset = delta * 10L;
                } else {
                    // The offset is continuous at the boundary: delta 5000 gives 50000 either way.
                    // Beyond it, each held millisecond moves 40 ms, so delta 6000 gives 1000 * 40
                    // + 50000 = 90000.
                    offset = (delta - 5000L) * 40L + 50000L;
                }
                // The target is measured from the position saved when the scan started, not from
                // the current position, so repeated calls with a growing delta never compound.
                long targetPosition = scanStartPosition - offset;
                if (targetPosition < 0L) {
                    // Went past the start: continue from the end of the previous track
                    this.playService.prev();
                    long duration = this.playService.duration();
                    // Both the start and the target are shifted by the new track's duration, so
                    // later offsets are taken from the end of that track. Only one track boundary
                    // is crossed per call; a target still below zero stays negative.
                    scanStartPosition += duration;
                    targetPosition += duration;
                }
                // Seeks are throttled: the player seeks only once the offset has grown by more
                // than 250 ms since the last seek, except for a negative position, which always
                // seeks so the final target is applied.
                if (offset - lastScanOffset > 250L || position < 0) {
                    this.playService.seek(targetPosition);
                    lastScanOffset = offset;
                }
                // A non-negative position records the target for display; a negative position
                // clears it to -1.
                if (position >= 0) {
                    seekTarget = targetPosition;
                } else {
                    seekTarget = -1L;
                }
                refreshNow();
            }
            // This step runs after both branches, so every call, including the one that starts a
            // scan, ends by moving to the previous track.
            Logger.log("\u6d4b\u8bd5--", "#MainActivity#scanBackward#\u6267\u884c\u4e86...");
            this.playService.prev();
            refreshNow();
        } catch (RemoteException ignored) {}
    }

    public final void setPlayRoom(Short room) {
        Logger.log("\u6d4b\u8bd5", "\u8bbe\u7f6e\u623f\u95f4" + room);
        // First every room row gets the unselected icon, then only the row matching room 1..6 gets
        // the selected one. Any other value leaves all rows unselected.
        Drawable roomSelect = getResources().getDrawable(2131231383);
        roomSelect.setBounds(0, 0, roomSelect.getMinimumWidth(), roomSelect.getMinimumHeight());
        roomText5.setCompoundDrawables(roomSelect, null, null, null);
        roomText4.setCompoundDrawables(roomSelect, null, null, null);
        roomText3.setCompoundDrawables(roomSelect, null, null, null);
        roomText2.setCompoundDrawables(roomSelect, null, null, null);
        roomText1.setCompoundDrawables(roomSelect, null, null, null);
        roomText6.setCompoundDrawables(roomSelect, null, null, null);
        Drawable roomSelected = getResources().getDrawable(2131231384);
        // The selected icon takes the unselected icon's bounds, so both draw at the same size.
        roomSelected.setBounds(0, 0, roomSelect.getMinimumWidth(), roomSelect.getMinimumHeight());
        switch (room) {
            case 1:
                roomText1.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 2:
                roomText2.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 3:
                roomText3.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 4:
                roomText4.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 5:
                roomText5.setCompoundDrawables(roomSelected, null, null, null);
                break;
            case 6:
                roomText6.setCompoundDrawables(roomSelected, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the lyric lines fetched for audio id to the views. It first clears both lyric views,
     * then shows the lyrics only if the id is still the current track.
     */
    public final void loadLyric(long id, String title, String fileName, boolean reload) {
        if (lyricView != null) {
            OneLyricView view = oneLyricView;
            if (view != null) {
                view.reset();
                oneLyricView.setText("");
                lyricView.setText("");
                lyricView.setIndex(0);
                LyricView lyric = lyricView;
                lyric.dragging = false;
                lyric.touchLine = -1;
                lyric.refresh();
                lyricView.scroller.reset();
            }
        }
        List<LyricLine> list = lyricLines;
        if (list != null && list.size() > 0 && lyricView != null && oneLyricView != null && anchorView != null) {
            // A lyric result for a song that is no longer current is dropped: the views reset to
            // the loading text and a fresh load starts for the current song.
            if (id != ServiceBinder.getCurrentAudioId()) {
                // The song changed meanwhile: start over for the current one
                if (lyricView != null) {
                    OneLyricView view = oneLyricView;
                    if (view != null) {
                        view.reset();
                    }
                }
                lyricStatus = "loading...";
                lyricView.setText("loading...");
                lyricView.setIndex(0);
                LyricView lyric = lyricView;
                lyric.dragging = false;
                lyric.touchLine = -1;
                lyric.refresh();
                lyricView.scroller.reset();
                reloadLyric();
                return;
            }
            lyricView.setLyricList(lyricLines);
            oneLyricView.setLyricList(lyricLines);
            // With the anchor view visible, only the one-line view is moved to the first line;
            // otherwise the full lyric view is also reset and rewound.
            if (anchorView.getVisibility() == 0) {
                oneLyricView.setIndex(0);
            } else {
                lyricView.setIndex(0);
                LyricView lyric = lyricView;
                lyric.dragging = false;
                lyric.touchLine = -1;
                lyric.refresh();
                lyricView.scroller.reset();
            }
            Logger.log("\u6d4b\u8bd5#MainActivity#lyric", "load and read success");
            // Stores false under the title_fileName key, the same key the loader checks, so lyrics
            // for this song are fetched again next time.
            PreferenceReader.save(this, title + "_" + fileName, false);
            lyricStatus = "loading...";
            lyricLoaded = true;
        } else {
            // Even with no lyrics, a stale result triggers a reload for the current song instead
            // of showing the no-lyric status.
            if (id != ServiceBinder.getCurrentAudioId()) {
                oneLyricView.reset();
                lyricStatus = "loading...";
                lyricView.setText("loading...");
                reloadLyric();
                return;
            }
            lyricView.setLyricList(null);
            oneLyricView.setLyricList(null);
            lyricStatus = getResources().getString(2131821078);
            showLyricStatus();
            lyricLoaded = false;
            // The toast appears only when the load was asked for explicitly.
            if (reload) {
                ToastUtil.show(Toast.makeText(MyApplication.getInstance(), 2131820948, 0));
            }
        }
    }

    public void menuOnClick(View view) {}

    public void onEqualizer(View view) {}

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {}

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoCompleted() {}

    /**
     * Throws any Throwable without declaring it, relying on the unchecked cast to T.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public class MyAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        public MyAsyncTask() {}

        @Override
        public Bitmap doInBackground(Void... voids) {
            try {
                // Artwork is scaled by a factor of 8 before blurring, to make a cheap blurred
                // background.
                Bitmap bitmap = BitmapUtils.blur(BitmapUtils.scale(
                        ServiceBinder.getArtwork(ServiceBinder.getCurrentAudioId(), ServiceBinder.getCurrentAlbumId()), 8.0F));
                if (bitmap != null) {
                    // The compressed PNG stream is never read; the returned bitmap is the
                    // uncompressed one.
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                }
                return bitmap;
            } catch (OutOfMemoryError error) {
                Logger.log("\u6d4b\u8bd5", "\u5f02\u5e38--" + MyAsyncTask.class.getName() + error.getMessage());
            } catch (Exception error) {
                Logger.log("\u6d4b\u8bd5", "\u5f02\u5e38--" + MyAsyncTask.class.getName() + error.getMessage());
            }
            return null;
        }

        public MyAsyncTask(MarqueeViewPoster tag) {
            this();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result == null) {
                MainActivity.getBackgroundImage(MainActivity.this).setImageResource(2131230906);
            } else {
                MainActivity.getBackgroundImage(MainActivity.this).setImageBitmap(result);
            }
            // Restores the play state from the service only when a service instance exists.
            MusicService service = MusicService.instance;
            if (service != null) {
                MainActivity.setPlaying(MainActivity.this, service.isPlaying());
            }
        }

        @Override
        public void onPreExecute() {}
    }

    /**
     * Fetches lyrics for one song off the UI thread. The title, file name and cache key are
     * captured at construction, so they describe that song even if playback moves on.
     */
    public class LyricLoader implements Runnable {
        public SongInfo source;
        public String songTitle;
        public String safeFileName;
        public String lyricPath;
        public String cacheKey;

        public LyricLoader(SongInfo audioEntity, String lyricPath) {
            this.source = audioEntity;
            songTitle = audioEntity.title;
            try {
                // Slashes become underscores so the path can form part of a preference key. A null
                // path leads to the empty string.
                safeFileName = audioEntity.path.replace("/", "_");
            } catch (Exception error) {
                safeFileName = "";
            }
            this.lyricPath = lyricPath;
            cacheKey = audioEntity.key();
        }

        public static SongInfo getSource(MainActivity.LyricLoader loader) {
            return loader.source;
        }

        public static String getSongTitle(MainActivity.LyricLoader loader) {
            return loader.songTitle;
        }

        public static String getSafeFileName(MainActivity.LyricLoader loader) {
            return loader.safeFileName;
        }

        @Override
        public void run() {
            MainActivity activity = MainActivity.this;
            // A true value stored under title_fileName marks the song as having no lyrics, so the
            // fetch is skipped and the failure path runs at once.
            MainActivity.setNoLyric(activity, ((Boolean) PreferenceStore.get(activity, songTitle + "_" + safeFileName,
                    Boolean.valueOf(false))).booleanValue());
            if (!MainActivity.hasNoLyric(MainActivity.this)) {
                try {
                    LyricSource provider = new LyricProvider(MyApplication.getInstance());
                    MainActivity.setLyricLines(MainActivity.this,
                            provider.fetchLyrics(MyApplication.getInstance(), songTitle, lyricPath));
                    // The fetch runs on this runnable's thread; the result is handed to the UI
                    // thread through the handler.
                    MainActivity.getHandler(MainActivity.this).post(new LyricUpdateTask(this));
                } catch (OutOfMemoryError error) {
                    Logger.log("\u6d4b\u8bd5",
                            "\u5f02\u5e38##" + MainActivity.LyricLoader.class.getSimpleName() + "#LyricRunnable#"
                            + error.getMessage());
                    MainActivity.onLyricFailed(MainActivity.this);
                } catch (Exception error) {
                    Logger.log("\u6d4b\u8bd5",
                            "\u5f02\u5e38##" + MainActivity.LyricLoader.class.getSimpleName() + "#LyricRunnable#"
                            + error.getMessage());
                    MainActivity.onLyricFailed(MainActivity.this);
                }
            } else {
                MainActivity.onLyricFailed(MainActivity.this);
            }
        }
    }

    /**
     * Keeps the volume knob and the music stream volume in step on system volume-change
     * broadcasts, while volume sync is enabled and an AudioManager exists.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        public VolumeChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (AppUtils.isVolumeSyncEnabled() && action != null && action.equals("android.media.VOLUME_CHANGED_ACTION")
                        && MainActivity.getAudioManager(MainActivity.this) != null) {
                    try {
                        // Stream 3 is AudioManager.STREAM_MUSIC.
                        int streamVolume = MainActivity.getAudioManager(MainActivity.this).getStreamVolume(3);
                        Logger.log("MainActivity",
                                "getStreamMaxVolume#\u7cfb\u7edf\u97f3\u91cf\u5df2\u964d\u4f4e isEQTurn" + EqState.isEQTurn
                                + " currentVolume=" + streamVolume);
                        int streamMaxVolume = MainActivity.getAudioManager(MainActivity.this).getStreamMaxVolume(3);
                        // The knob follows the system volume only while the user is not dragging
                        // it and the change did not start in the equalizer.
                        if (MainActivity.getVolumeBar(MainActivity.this) != null
                                && !MainActivity.getVolumeBar(MainActivity.this).sliding
                                && !EqState.isEQTurn) {
                            // Maps the stream volume onto the 0..100 knob scale: volume 7 of max
                            // 15 gives 700 / 15, about 46.7.
                            MainActivity.getVolumeBar(MainActivity.this)
                                    .setCurrentDegrees((float) (streamVolume * 100) / streamMaxVolume);
                        } else if (EqState.isEQTurn) {
                            // The change came from the equalizer: apply the knob's volume to the stream
                            EqState.isEQTurn = false;
                            // Converts the knob's 0..100 value back to a stream index, truncating:
                            // 46.7 of max 15 gives 7.
                            int currentVolume = (int) (MainActivity.getVolumeBar(MainActivity.this).getCurrentDegrees()
                                    * streamMaxVolume / 100.0F);
                            MainActivity.getAudioManager(MainActivity.this).setStreamVolume(3, currentVolume, 0);
                            Logger.log(getClass().getSimpleName(),
                                    "#getStreamMaxVolume#\u771f\u5b9e\u97f3\u91cf\u4e3a\uff1a" + currentVolume);
                        }
                    } catch (Throwable error) {
                        Logger.log("MainActivity", "getStreamMaxVolume\u5f02\u5e38##" + error.getMessage());
                    }
                }
            }
        }

        public VolumeChangeReceiver(MarqueeViewPoster tag) {
            this();
        }
    }
}
