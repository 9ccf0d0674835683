/*
 * Runs video playback as a media browser service: it owns a MediaSessionCompat, publishes playback
 * state and now-playing metadata read from the PlayerService singleton, and shows a media-style
 * notification whose buttons are media-button pending intents. onCreate must run before the other
 * methods, because it builds the session, the notification manager, the broadcast action strings
 * and the receiver that they all use; onDestroy cancels the timer, releases the session and
 * unregisters the receiver. Track changes save the progress of the item being left to the video
 * database before asking the player to play the new index. startBackgroundPlay hands the session
 * and notification over to AudioPlayService for audio-only play, and browsing clients get a single
 * root with no children.
 */
package com.fenvaro.video.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.fenvaro.video.R;
import com.fenvaro.video.videoplayercore.service.AudioPlayService;
import com.fenvaro.videostore.db.VideoStoreDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppExecutors;
import unnamed.ArtworkListener;
import unnamed.ControllerCallback;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.AppPreferences;
import unnamed.MediaItem;
import unnamed.PlayerService;
import unnamed.PrivateVideo;
import unnamed.ServiceActionReceiver;
import unnamed.SessionCallback;
import unnamed.ToastUtil;

public class VideoPlaybackService extends MediaBrowserServiceCompat {
    /**
     * Broadcast actions built from the package name in onCreate, so they stay null until the first
     * instance is created; the receiver registered there listens for all three.
     */
    public static String exitAction;
    public static String notificationClickAction;
    public static String updatePlayAction;
    /**
     * Cancelled in onDestroy and when updateNowPlaying finds an empty playlist; both places allow
     * it to be null.
     */
    public CountDownTimer countDownTimer;
    public BroadcastReceiver receiver;
    public MediaSessionCompat mediaSession;
    public NotificationManager notificationManager;
    /**
     * Used as the MediaSessionCompat tag.
     */
    public final String tag = VideoPlaybackService.class.getSimpleName();
    public final int notificationColor = -16772352;
    public LocalBinder binder = new LocalBinder();
    /**
     * Given to the session in onCreate, so transport controls and media buttons reach it.
     */
    public MediaSessionCompat.Callback mediaSessionCallback = new SessionCallback(this);

    /**
     * onBind returns this only when the intent carries the boolean extra "bind" set to true, so
     * callers in the same process can reach the service object through getService.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public VideoPlaybackService getService() {
            return VideoPlaybackService.this;
        }
    }

    /** Ends audio-only play in the background, so that the player screen takes the video back. */
    public static final String ACTION_CLOSE = "com.fenvaro.video.videoplayercore.MSG_EXIT_NOTIFICATION";

    /** The sleep time left on the player screen, handed on to the audio-only play. */
    public void setSleepTime(long millis) {
        PlayerService.getInstance(getApplicationContext()).setSleepTime(millis);
    }

    /** The video plays on as audio: the audio service takes over the session and the notification. */
    public void startBackgroundPlay() {
        PlayerService.getInstance(getApplicationContext()).setAudioMode(true);
        this.mediaSession.setActive(false);
        stopForeground(true);
        // Same id that buildNotification passes to startForeground, so this removes the video
        // notification before the audio service starts.
        this.notificationManager.cancel(-16772352);
        startService(new Intent(this, AudioPlayService.class));
    }

    public final PendingIntent createNotificationClickIntent() {
        // FLAG_UPDATE_CURRENT makes each new notification replace the extras of the earlier
        // broadcast intent with request code 1.
        return PendingIntent.getBroadcast(this, 1,
                new Intent(notificationClickAction), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void updateNowPlaying() {
        // A null or empty playlist shuts everything down, in this order: timer, session,
        // notification, foreground state, the service itself and finally the player.
        if (PlayerService.getInstance(getApplicationContext()).getPlaylist() == null
                || PlayerService.getInstance(getApplicationContext()).getPlaylist().isEmpty()) {
            CountDownTimer countDownTimer = this.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            this.mediaSession.setActive(false);
            this.notificationManager.cancel(-16772352);
            stopForeground(true);
            stopSelf();
            PlayerService.getInstance(getApplicationContext()).release();
            return;
        }
        // An index past the end of the playlist leaves the metadata as it was.
        if (PlayerService.getInstance(getApplicationContext()).getCurrentIndex()
                >= PlayerService.getInstance(getApplicationContext()).getPlaylist().size()) {
            return;
        }
        MediaItem currentMedia = PlayerService.getInstance(getApplicationContext()).getMediaList()
                .get(PlayerService.getInstance(getApplicationContext()).getCurrentIndex());
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString("android.media.metadata.MEDIA_ID", String.valueOf(currentMedia.getId()));
        metadataBuilder.putString("android.media.metadata.TITLE", currentMedia.getTitle());
        // With default artwork the metadata, carrying the bundled icon as album art, is published
        // at once; otherwise only the file name goes in as album, e.g. "/videos/clip.mp4" gives
        // "clip.mp4", and nothing is published here.
        if (!PlayerService.getInstance(getApplicationContext()).useDefaultArtwork()) {
            metadataBuilder.putString("android.media.metadata.ALBUM", new File(currentMedia.getPath())
                    .getName());
        } else {
            metadataBuilder.putBitmap("android.media.metadata.ALBUM_ART", BitmapFactory.decodeResource(
                    getResources(), R.drawable.video_notify_play));
            this.mediaSession.setMetadata(metadataBuilder.build());
        }
        // The thumbnail is requested as a bitmap in both cases, with a placeholder colour while
        // loading and the play icon on error; ArtworkListener receives the same metadata builder.
        ImageRequest request = ImageLoader.with(this).asBitmap();
        request.load(currentMedia.getThumbnail());
        ImageRequest artworkRequest = request.placeholder(R.color.video_artwork_placeholder).error(R.drawable.video_notify_play);
        artworkRequest.listener(new ArtworkListener(this, metadataBuilder));
        artworkRequest.submit();
    }

    /**
     * Publishes the player's state, position and speed to the session and marks it active;
     * buildNotification calls this before reading the metadata. Example: STATE_READY while not
     * playing maps to STATE_PAUSED.
     */
    public final void updatePlaybackState() {
        int sessionState;
        int state = PlayerService.getInstance(getApplicationContext()).getPlayerState();
        // Map the player's state to a PlaybackStateCompat state
        if (state == PlayerService.STATE_PREPARING) {
            sessionState = PlaybackStateCompat.STATE_BUFFERING;
        } else if (state == PlayerService.STATE_READY) {
            if (PlayerService.getInstance(getApplicationContext()).isPlaying()) {
                sessionState = PlaybackStateCompat.STATE_PLAYING;
            } else {
                sessionState = PlaybackStateCompat.STATE_PAUSED;
            }
        } else if (state == PlayerService.STATE_PAUSED) {
            sessionState = PlaybackStateCompat.STATE_PAUSED;
        } else if (state == PlayerService.STATE_STOPPED) {
            sessionState = PlaybackStateCompat.STATE_STOPPED;
        } else {
            sessionState = PlaybackStateCompat.STATE_NONE;
        }
        // The same five transport actions are advertised whatever the state.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        stateBuilder.setState(sessionState, PlayerService.getInstance(getApplicationContext()).getCurrentPosition(),
                PlayerService.getInstance(getApplicationContext()).getPlaybackSpeed());
        this.mediaSession.setActive(true);
        this.mediaSession.setPlaybackState(stateBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Without the extra, the MediaBrowserServiceCompat binder is returned, so media browser
        // clients still connect.
        if (intent.getBooleanExtra("bind", false)) {
            return this.binder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        exitAction = getPackageName() + ".VIDEO_EXIT";
        notificationClickAction = getPackageName() + ".VIDEO_NOTIFICATION_CLICK";
        updatePlayAction = getPackageName() + ".VIDEO_UPDATE_PLAY";
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        this.notificationManager = (NotificationManager) getSystemService("notification");
        MediaSessionCompat mediaSessionCompat = new MediaSessionCompat(getApplicationContext(),
                this.tag);
        this.mediaSession = mediaSessionCompat;
        mediaSessionCompat.setCallback(this.mediaSessionCallback);
        this.mediaSession.setActive(true);
        // Browser clients connect through this token, so it is set as soon as the session exists.
        setSessionToken(this.mediaSession.getSessionToken());
        // Registered on the session's own controller, so the callback sees every metadata and
        // state change made through this session.
        this.mediaSession.getController().registerCallback(new ControllerCallback(this));
        this.receiver = new ServiceActionReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(exitAction);
        intentFilter.addAction(notificationClickAction);
        intentFilter.addAction(updatePlayAction);
        // Stays registered until onDestroy unregisters it.
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the timer is cancelled first, then the session is released and the
        // receiver unregistered.
        super.onDestroy();
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.mediaSession.release();
        unregisterReceiver(this.receiver);
    }

    public final void skipTrack(boolean next) {
        int target = 0;
        int index = PlayerService.getInstance(getApplicationContext()).getCurrentIndex();
        int size = PlayerService.getInstance(getApplicationContext()).getMediaList().size();
        // The progress of the item being left is saved before playAt changes the current index.
        saveProgress(PlayerService.getInstance(getApplicationContext()).getCurrentPosition());
        int playMode = PlayerService.getInstance(getApplicationContext()).getPlayMode();
        // Loop-all mode wraps: previous from 0 goes to size-1, next from the last item falls through
        // with target 0. Example: size 5, index 4, next gives 0.
        if (playMode == PlayerService.MODE_LOOP_ALL) {
            // Loop mode wraps around at both ends
            if (!next && index == 0) {
                // Previous from the first item wraps to the last: size 5, index 0 gives 4.
                target = size - 1;
            } else if (!next || index < size - 1) {
                target = next ? index + 1 : index - 1;
            }
        } else {
            // Other modes stop at the ends with a toast and keep the current track; inside the
            // list, size 5 and index 2 give 3 for next and 1 for previous.
            if (!next && index == 0) {
                ToastUtil.show(Toast.makeText(this, R.string.already_first, Toast.LENGTH_SHORT));
                return;
            }
            if (next && index >= size - 1) {
                ToastUtil.show(Toast.makeText(this, R.string.already_last, Toast.LENGTH_SHORT));
                return;
            }
            target = next ? index + 1 : index - 1;
        }
        PlayerService.getInstance(getApplicationContext()).playAt(target);
    }

    /**
     * Stores play count, last position and percent progress for the current item. Percent is
     * position divided by duration times 100, truncated: position 30000 with duration 120000 gives
     * 25.
     */
    public final void saveProgress(int position) {
        // Indexes outside the playlist are ignored, including negative ones.
        if (PlayerService.getInstance(getApplicationContext()).getCurrentIndex()
                >= PlayerService.getInstance(getApplicationContext()).getPlaylist().size()
                || PlayerService.getInstance(getApplicationContext()).getCurrentIndex()
                < 0) {
            return;
        }
        final MediaItem item = PlayerService.getInstance(getApplicationContext()).getMediaList()
                .get(PlayerService.getInstance(getApplicationContext()).getCurrentIndex());
        // Any URI whose lower-case form contains "http" is treated as a stream and gets no saved
        // progress.
        if (item.getUriString().toLowerCase().contains("http")
                || item.getUriString().toLowerCase().contains("https")) {
            return;
        }
        // The item's own duration is used first and the player's duration second; if both are 0
        // nothing is saved, which also keeps the division below from dividing by zero.
        int duration = (int) item.getDuration();
        if (duration == 0) {
            duration = PlayerService.getInstance(getApplicationContext()).getDuration();
        }
        if (duration == 0) {
            return;
        }
        // The new values go on a MediaItem built from item, and that object is what gets written.
        final MediaItem updated = new MediaItem(item);
        updated.setPlayCount(item.getPlayCount() + 1);
        updated.setLastPlaybackTime(position);
        updated.setProgress((int) (((position * 1.0f) / duration) * 100.0f));
        // The database write runs on the disk IO executor, off the calling thread, while the
        // preferences below are written right away.
        new AppExecutors().diskIO().execute(new Runnable() {
            @Override
            public final void run() {
                VideoStoreDatabase database = VideoStoreDatabase.getInstance(getApplicationContext());
                // Private videos go to the private-video table as a PrivateVideo carrying the id,
                // progress and private flag; all others update the regular video table.
                if (item.isPrivateVideo()) {
                    PrivateVideo privateVideo = new PrivateVideo(updated);
                    privateVideo.setId(updated.getId());
                    privateVideo.setProgress(updated.getProgress());
                    privateVideo.setPrivate(updated.isPrivateVideo());
                    database.privateVideoDao().update(privateVideo);
                } else {
                    database.videoDao().update(updated);
                }
            }
        });
        // Only non-private items are remembered as last played, together with the player's current
        // folder.
        if (!item.isPrivateVideo()) {
            AppPreferences.getInstance(getApplicationContext()).put("last_play", item.getId());
            AppPreferences.getInstance(getApplicationContext()).put("last_play_folder",
                    PlayerService.getInstance(getApplicationContext()).getCurrentFolder());
        }
    }

    /**
     * Rebuilds the media notification from the session's current metadata, with playing choosing
     * between the pause and play button.
     */
    public final void buildNotification(boolean playing) {
        updatePlaybackState();
        MediaMetadataCompat metadata = this.mediaSession.getController().getMetadata();
        // No metadata yet means no notification is shown.
        if (metadata == null || !this.mediaSession.isActive()) {
            return;
        }
        MediaDescriptionCompat description = metadata.getDescription();
        // Android 8.0 and later require a channel; at low importance the notification makes no
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(-16772352),
                    VideoPlaybackService.class.getName(), NotificationManager.IMPORTANCE_LOW);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(-16772352));
        builder.setContentTitle(description.getTitle());
        builder.setContentText(description.getSubtitle());
        builder.setContentIntent(createNotificationClickIntent());
        builder.setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        builder.setLargeIcon(description.getIconBitmap());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.video_notify_small);
        builder.setColor(ContextCompat.getColor(this, R.color.video_refresh));
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        style.setMediaSession(this.mediaSession.getSessionToken());
        // Indexes 0, 1 and 2 are the three actions added below: previous, play or pause, and next.
        style.setShowActionsInCompactView(new int[]{0, 1, 2});
        style.setShowCancelButton(true);
        // Both the cancel button and swiping the notification away send ACTION_STOP.
        style.setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
        builder.setStyle(style);
        builder.addAction(new NotificationCompat.Action(
                R.drawable.video_notify_previous,
                getString(R.string.video_previous),
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));
        if (playing) {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.video_notify_pause,
                    getString(R.string.video_pause),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE)));
        } else {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.video_notify_play,
                    getString(R.string.video_play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY)));
        }
        builder.addAction(new NotificationCompat.Action(
                R.drawable.video_notify_next,
                getString(R.string.video_next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));
        // The notification id is the same number used as the channel id. When paused,
        // stopForeground(false) takes the service out of the foreground but leaves the
        // notification shown.
        startForeground(-16772352, builder.build());
        if (!playing) {
            stopForeground(false);
        }
    }

    /**
     * Every caller is accepted and gets the same root id.
     */
    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new MediaBrowserServiceCompat.BrowserRoot("video_root", null);
    }

    @Override
    public void onLoadChildren(String parentId,
                               MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        // There is nothing to browse, so every parent gets an empty list at once.
        result.sendResult(new ArrayList());
    }

    /**
     * Static forwarders that take the service instance and call or read the matching member.
     */
    public static void notifyPlaybackChanged(VideoPlaybackService service, boolean playing) {
        service.buildNotification(playing);
    }

    public static void changeTrack(VideoPlaybackService service, boolean next) {
        service.skipTrack(next);
    }

    public static MediaSessionCompat sessionOf(VideoPlaybackService service) {
        return service.mediaSession;
    }

    public static NotificationManager notificationManagerOf(VideoPlaybackService service) {
        return service.notificationManager;
    }

    public static void refreshNowPlaying(VideoPlaybackService service) {
        service.updateNowPlaying();
    }

    public static CountDownTimer timerOf(VideoPlaybackService service) {
        return service.countDownTimer;
    }

    public static void recordProgress(VideoPlaybackService service, int position) {
        service.saveProgress(position);
    }
}
