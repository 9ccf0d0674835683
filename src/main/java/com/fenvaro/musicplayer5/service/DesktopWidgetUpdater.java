/*
 * Owns the MediaSessionCompat for MusicService. The constructor creates the session, sets its
 * flags and callback, publishes its token and activates it. loadCoverAndUpdate fetches cover art
 * with Glide and pushes title, artist, duration and art to the session only when they differ from
 * the cached metadata. updatePlaybackState publishes position, speed and playing or paused state.
 * MediaSessionCallback routes transport controls and media-button intents to PlaybackController.
 * After release() the session is null: metadata is still cached but not published, and
 * playback-state updates are dropped.
 */
package com.fenvaro.musicplayer5.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import cn.voilet.musicplaypro.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import audio.player.AudioPlayerManager;
import app.musicplayer.ui.ConfigManager;

public class DesktopWidgetUpdater {
    private MediaSessionCompat session;
    private MusicService service;
    private MediaMetadataCompat metadata;

    public DesktopWidgetUpdater(MusicService service) {
        this.service = service;

        if (null != session) {
            session.release();
            session = null;
        }
        // A failure while creating or configuring the session is only logged. If the
        // MediaSessionCompat constructor itself threw, session stays null and the later null
        // checks skip all session work.
        try {
            session = new MediaSessionCompat(service, "MusicService");
            session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
            session.setCallback(new MediaSessionCallback());
            service.setSessionToken(session.getSessionToken());
            session.setActive(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCoverAndUpdate(final String title, final String artist, String url, final long duration) {
        // override(250) asks Glide for a 250x250 bitmap. The result arrives later in a callback,
        // so the metadata is set asynchronously and not before this method returns.
        Glide.with(service).asBitmap().load(url).error(R.drawable.default_cover).override(250).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                try {
                    updateMetadata(title, artist, bitmap, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
                // On a failed load Glide passes the default_cover error drawable. The cast assumes
                // a BitmapDrawable; any failure there is caught and logged, and the previous
                // metadata stays in place.
                if (null != drawable) {
                    try {
                        BitmapDrawable d = (BitmapDrawable) drawable;
                        updateMetadata(title, artist, d.getBitmap(), duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Nothing to clear, because the target keeps no reference of its own to the bitmap.
            @Override
            public void onLoadCleared(Drawable drawable) {
            }
        });
    }

    private void updateMetadata(String title, String artist, Bitmap bitmap, long duration) {
        // Republishing is skipped only when all four fields match the cache. The bitmap is
        // compared with ==, so the same cover decoded again as a new Bitmap object still counts as
        // a change. Example: same title, artist and duration 180000 with a freshly loaded cover
        // gives equals false, and new metadata is built.
        boolean equals = metadata != null &&
                TextUtils.equals(title, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)) &&
                TextUtils.equals(artist, metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)) &&
                duration == metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) &&
                bitmap == metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
        if (!equals) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
            MediaMetadataCompat meta = builder.build();
            setMetadata(meta);
        }
    }

    /**
     * The cache is updated even without a session, so the change check in updateMetadata keeps
     * working. A session that is no longer active is reactivated whenever new metadata arrives.
     */
    private void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        if (null != session) {
            session.setMetadata(metadata);
            if (!session.isActive()) {
                session.setActive(true);
            }
        }
    }

    /**
     * Acts as the session's callback and also as the PlaybackCallback of its own
     * MediaButtonHandler. Media-button intents are decoded there and come back through the next,
     * previous and toggle methods below.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback implements PlaybackCallback {
        private MediaButtonHandler mediaButtonHandler = new MediaButtonHandler();

        public MediaSessionCallback() {
            mediaButtonHandler.setCallback(this);
        }

        @Override
        public void onSkipToNext() {//下一首
            super.onSkipToNext();
            PlaybackController.skip(true);
        }

        @Override
        public void onSkipToPrevious() {//上一首
            super.onSkipToPrevious();
            PlaybackController.skip(false);
        }

        /**
         * The IfEnabled variants are reached from multi-click headset decoding and do nothing
         * unless headset control is enabled in ConfigManager. next, previous and togglePlay come
         * from dedicated keys and act regardless of that setting.
         */
        @Override
        public void nextIfEnabled() {
            if (ConfigManager.getInstance().isHeadsetControlEnabled()) {
                PlaybackController.skip(true);
            }
        }

        @Override
        public void togglePlayIfEnabled() {
            if (ConfigManager.getInstance().isHeadsetControlEnabled()) {
                PlaybackController.playOrPause();
            }
        }

        @Override
        public void togglePlay() {
            PlaybackController.playOrPause();
        }

        @Override
        public void previousIfEnabled() {
            if (ConfigManager.getInstance().isHeadsetControlEnabled()) {
                PlaybackController.skip(false);
            }
        }

        @Override
        public void next() {
            PlaybackController.skip(true);
        }

        @Override
        public void previous() {
            PlaybackController.skip(false);
        }

        /**
         * super is not called, so the framework's default mapping of media keys to onPlay, onPause
         * and onSkip is bypassed. Intents the handler rejects return false without falling back to
         * super.
         */
        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            return mediaButtonHandler.handleIntent(intent);
        }

        /**
         * onPause and onPlay both call playOrPause, which toggles, so the outcome depends on the
         * current player state rather than on which command arrived.
         */
        @Override
        public void onPause() {
            super.onPause();
            PlaybackController.playOrPause();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            PlaybackController.playOrPause();
        }

        @Override
        public void onSeekTo(long position) {
            super.onSeekTo(position);
            // The position is narrowed to int; values above Integer.MAX_VALUE would wrap.
            AudioPlayerManager.getInstance().seekTo((int) position);
        }
    }

    public void release() {
        if (null != session) {
            session.release();
            session = null;
        }
    }

    /**
     * With no session (creation failed or release was called), the state update is dropped.
     */
    public void updatePlaybackState(long currentPosition, boolean isPlaying, float speed) {
        if (null == session) {
            return;
        }
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        // The same action set is advertised whether playing or paused, so controllers keep
        // offering play, pause, skip and seek.
        builder.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID);
        if (isPlaying) {
            // The elapsedRealtime timestamp lets controllers extrapolate the position from
            // currentPosition and speed while playing.
            builder.setState(PlaybackStateCompat.STATE_PLAYING, currentPosition, speed, SystemClock.elapsedRealtime());
        } else {
            builder.setState(PlaybackStateCompat.STATE_PAUSED, currentPosition, speed, SystemClock.elapsedRealtime());
        }
        session.setPlaybackState(builder.build());
    }
}
