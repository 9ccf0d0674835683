/*
 * Builds the media playback notification for the service. buildNotification, inherited from
 * PlaybackNotification, looks up the current song and loads its cover with Glide. Only once a
 * bitmap arrives does it call showNotification, which fills the inherited notificationBuilder and
 * posts it through notifyNotification. Each button is a broadcast PendingIntent with a fixed
 * action string, and its icon is chosen from the current favorite, play and lyric state. On Huawei
 * devices with API 21 or 22, only previous, play/pause and next are added and no MediaStyle is
 * set.
 */
package com.fenvaro.musicplayer5.service;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import cn.voilet.musicplaypro.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvaro.musicplayer5.ui.activity.MainActivity;

import lib.music.data.media.store.model.Song;
import app.musicplayer.ui.PlaybackNotification;
import app.musicplayer.ui.PlayerSettings;
import app.musicplayer.ui.cover.ArtUrlBuilder;
import app.pending.PendingIntents;

public class MusicNotifier extends PlaybackNotification {

    private final boolean isHuaweiLegacy;

    public MusicNotifier(MediaBrowserServiceCompat browserService) {
        super(browserService);

        // Computed once per instance. It removes the favorite and lyric buttons and the MediaStyle
        // in showNotification.
        isHuaweiLegacy = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }

    private void showNotification(final String title, final String artist, Bitmap bitmap) {
        PendingIntent deleteIntent;
        // API 22 and above send STOP_ACTION when the notification is dismissed; API 21 sends
        // EXIT_ACTION.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
           deleteIntent = PendingIntents.getBroadcastFor(service, "cn.voilet.musicplaypro.STOP_ACTION");
        }else {
            deleteIntent = PendingIntents.getBroadcastFor(service,"cn.voilet.musicplaypro.EXIT_ACTION");
        }
        notificationBuilder.setSmallIcon(R.drawable.stat_notify_music);
        notificationBuilder.setContentIntent(PendingIntents.getActivityFor(service, MainActivity.class));
        notificationBuilder.setDeleteIntent(deleteIntent);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setColor(ContextCompat.getColor(service, R.color.colorPrimary));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(artist);
        notificationBuilder.setLargeIcon(bitmap);

        // The builder is reused on every refresh, so earlier actions are cleared first; otherwise
        // buttons would pile up.
        notificationBuilder.clearActions();

        // Adding order sets the indexes: favorite 0, previous 1, play/pause 2, next 3, lyric 4,
        // which the compact view refers to below.
        if (!isHuaweiLegacy) {
            notificationBuilder.addAction(favoriteAction());
        }
        notificationBuilder.addAction(previousAction());
        notificationBuilder.addAction(playPauseAction());
        notificationBuilder.addAction(nextAction());
        if (!isHuaweiLegacy) {
            notificationBuilder.addAction(lyricAction());
        }
        if (!isHuaweiLegacy) {
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
            mediaStyle.setMediaSession(service.getSessionToken());
            // The compact view shows indexes 4, 2 and 3 (lyric, play/pause, next). This branch
            // runs only when all five actions were added, so index 4 exists.
            mediaStyle.setShowActionsInCompactView(4, 2, 3);
            mediaStyle.setShowCancelButton(true);
            mediaStyle.setCancelButtonIntent(PendingIntents.getBroadcastFor(service, "cn.voilet.musicplaypro.STOP_ACTION"));
            notificationBuilder.setStyle(mediaStyle);
        }

        notifyNotification();
    }

    private NotificationCompat.Action lyricAction() {
        // Three icon states: lyric hidden, shown and locked, or shown and unlocked.
        boolean showLyric = PlayerSettings.getInstance().showLyric;
        boolean lockLyric = PlayerSettings.getInstance().lockLyric;
        int drawable;

        if (showLyric){
            if (lockLyric){
                drawable = R.drawable.notibar_ic_lock;
            } else {
                drawable = R.drawable.notibar_ic_lrc_selected;
            }
        } else {
            drawable = R.drawable.notibar_ic_lrc;
        }

        String desc = service.getResources().getString(R.string.desktop_lyric);
        int icon = drawable;
        // A tap sends CREATE_LYRICS_WINDOW whichever icon is showing.
        PendingIntent intentStartAlbum = PendingIntents.getBroadcastFor(service, "cn.voilet.musicplaypro.CREATE_LYRICS_WINDOW");
        return new NotificationCompat.Action(icon, desc, intentStartAlbum);
    }

    private NotificationCompat.Action favoriteAction() {
        // The icon reflects the favorite state at build time, so it updates only when the
        // notification is rebuilt.
        boolean isFavorite = PlaybackController.isFavorite(service);
        int addFavoriteIcon;
        if (isFavorite){
            addFavoriteIcon = R.drawable.notibar_ic_favourite_selected;
        } else {
            addFavoriteIcon = R.drawable.notibar_ic_favourite;
        }
        String desc = service.getResources().getString(R.string.favorite);
        int icon = addFavoriteIcon;
        PendingIntent intentStartAlbum = PendingIntents.getBroadcastFor(service, "cn.voilet.musicplaypro.ADD_TO_FAVORITE");
        return new NotificationCompat.Action(icon, desc, intentStartAlbum);
    }

    private NotificationCompat.Action nextAction() {
        int icon = R.drawable.ic_next;
        String description = service.getResources().getString(R.string.fenvaro_next_track);
        PendingIntent intent = PendingIntents.getBroadcastFor(service, "cn.voilet.musicplaypro.NEXT_ACTION");
        return new NotificationCompat.Action(icon, description, intent);
    }

    private NotificationCompat.Action playPauseAction() {
        // Read once so the icon and description agree; a tap sends PLAY_ACTION in either state.
        final boolean isPlaying = PlaybackController.isPlaying();

        int icon = isPlaying ? R.drawable.ic_bar_pause : R.drawable.ic_bar_play;
        String description = isPlaying ? service.getResources().getString(R.string.fenvaro_pause_description) : service.getResources().getString(R.string.fenvaro_play_description);
        PendingIntent intent = PendingIntents.getBroadcastFor(service, "cn.voilet.musicplaypro.PLAY_ACTION");

        return new NotificationCompat.Action(icon, description, intent);
    }

    private NotificationCompat.Action previousAction() {
        int icon = R.drawable.ic_prev;
        String description = service.getResources().getString(R.string.fenvaro_prev_track);
        PendingIntent intent = PendingIntents.getBroadcastFor(service, "cn.voilet.musicplaypro.PREVIOUS_ACTION");
        return new NotificationCompat.Action(icon, description, intent);
    }

    @Override
    protected void buildNotification(Context context, NotificationCompat.Builder builder) {
        // With no current song nothing is loaded, and no new notification is posted.
        Song currentSong = PlaybackController.getCurrentSong();
        final String title;
        final String artist;
        if (null != currentSong) {
            String img = ArtUrlBuilder.buildArtUrl(service, currentSong.getAlbumId(), currentSong.getId());
            title = currentSong.getTitle();
            artist = currentSong.getArtist();
            // Title and artist are captured before the load, so the callback shows the song that
            // was current when the load began.
            Glide.with(service).asBitmap().load(img).override(250)
                    .error(R.drawable.default_cover).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    try {
                        showNotification(title, artist, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                    // Falls back to the default_cover error drawable. A drawable that is not a
                    // BitmapDrawable fails the cast, and the exception is only logged, so no
                    // notification is shown.
                    if (null != drawable) {
                        try {
                            BitmapDrawable d = (BitmapDrawable) drawable;
                            showNotification(title, artist, d.getBitmap());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLoadCleared(Drawable drawable) {

                }
            });
        }
    }
}
