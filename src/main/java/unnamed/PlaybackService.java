/*
 * Forwards calls from the main screen to the MusicService object it holds. Several pairs of
 * methods make the same call: duration and getDuration, seek and seekTo, prev and previous,
 * getAudioId and getSongId. The sleep-timer methods only write a static field on MusicService. The
 * effect methods go to the shared EqEngine instead of the service. Every method declares
 * RemoteException, so callers wrap it as NextRepeatClickListener does.
 */
package unnamed;

import android.os.RemoteException;

import com.fenvaro.musicplayer5.service.MusicService;

/**
 * The main screen's handle on the bound playback service: transport, the current track, the play
 * modes, favourites, the sleep timer and the sound effects on the service's audio session.
 */
public class PlaybackService {
    /**
     * It is not checked, so a null service gets past the constructor and fails at the first call.
     */
    private final MusicService service;

    public PlaybackService(MusicService service) {
        this.service = service;
    }

    public long duration() throws RemoteException {
        return service.getDuration();
    }

    public long getDuration() throws RemoteException {
        return service.getDuration();
    }

    public long position() throws RemoteException {
        return service.getCurrentPosition();
    }

    public void seek(long position) throws RemoteException {
        service.seekTo(position);
    }

    public void seekTo(long position) throws RemoteException {
        service.seekTo(position);
    }

    public void prev() throws RemoteException {
        // skipSong(false) goes back a song; next() passes true to go forward.
        service.skipSong(false);
    }

    public void previous() throws RemoteException {
        service.skipSong(false);
    }

    public void next() throws RemoteException {
        service.skipSong(true);
    }

    public void play() throws RemoteException {
        service.resumePlayback();
    }

    public void pause() throws RemoteException {
        service.pausePlayback();
    }

    public void stop() throws RemoteException {
        service.stopPlayback();
    }

    public void openFile(String path) throws RemoteException {
        service.openFile(path);
    }

    public boolean isPlaying() throws RemoteException {
        return service.isPlayingNow();
    }

    public long getAudioId() throws RemoteException {
        return service.getAudioId();
    }

    public long getSongId() throws RemoteException {
        return service.getAudioId();
    }

    public long getAlbumId() throws RemoteException {
        return service.getAlbumId();
    }

    public long getArtistId() throws RemoteException {
        return service.getArtistId();
    }

    public String getTrackName() throws RemoteException {
        return service.getTrackName();
    }

    public String getArtistName() throws RemoteException {
        return service.getArtistName();
    }

    public String getAlbumName() throws RemoteException {
        return service.getAlbumName();
    }

    public String getPath() throws RemoteException {
        return service.getPath();
    }

    public int getRepeatMode() throws RemoteException {
        return service.getRepeatMode();
    }

    public void setRepeatMode(int mode) throws RemoteException {
        service.setRepeatMode(mode);
    }

    public int getShuffleMode() throws RemoteException {
        return service.getShuffleMode();
    }

    public void setShuffleMode(int mode) throws RemoteException {
        service.setShuffleMode(mode);
    }

    public boolean isFavorite(long id) throws RemoteException {
        return service.isFavorite(id);
    }

    public void toggleFavorite() throws RemoteException {
        service.toggleFavorite();
    }

    /** The sleep timer itself is an alarm that MainActivity sets; the service keeps its length. */
    public void setSleepTimer(long millis) throws RemoteException {
        // The field is static, so the length is shared by every PlaybackService and every
        // MusicService.
        MusicService.sleepTimerMillis = millis;
    }

    public void stopSleepTimer() throws RemoteException {
        // Zero stands for no timer.
        MusicService.sleepTimerMillis = 0L;
    }

    public boolean isEffectReady() throws RemoteException {
        // Attaches the shared engine to the service's current audio session and returns whether
        // that worked. The band and strength methods below act on whatever session was attached
        // last, so this has to be called first.
        return EqEngine.getInstance().attach(service.getAudioSessionId());
    }

    public int getMinBandLevel() throws RemoteException {
        // The minimum and maximum band levels together bound the level passed to setBandLevel.
        return EqEngine.getInstance().getMinBandLevel();
    }

    public int getMaxBandLevel() throws RemoteException {
        return EqEngine.getInstance().getMaxBandLevel();
    }

    public int getBandLevel(int band) throws RemoteException {
        return EqEngine.getInstance().getBandLevel(band);
    }

    public void setBandLevel(int band, int level) throws RemoteException {
        EqEngine.getInstance().setBandLevel(band, level);
    }

    /** Strength in tenths of a percent, 0..1000. */
    public void setBassBoostStrength(int strength) throws RemoteException {
        EqEngine.getInstance().setBassBoostStrength(strength);
    }

    public void setVirtualizerStrength(int strength) throws RemoteException {
        EqEngine.getInstance().setVirtualizerStrength(strength);
    }

    public int getRoomPreset() throws RemoteException {
        return EqEngine.getInstance().getRoomPreset();
    }
}
