package app.music.common.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import app.audio.effect.AppContextHolder;
import app.audio.effect.util.EffectPrefs;
import app.audio.effect.util.EffectState;
import app.audio.effects.BassBoostEffect;
import app.audio.effects.DynamicsEffect;
import app.audio.effects.EqualizerEffect;
import app.audio.effects.LoudnessEffect;
import app.audio.effects.VirtualizerEffect;
import app.musicplayer.ui.MusicPrefs;
import lib.audio.effect.util.EqPrefs;
import lib.audio.effect.util.EqServiceManager;
import lib.audio.effect.util.EqState;
import unnamed.PlaylistRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Media browser service base of the playback service; browsers get one empty root. It holds the
 * sound effects on the player's audio session and is the equalizer that the effect screens drive
 * (ten bands in whole dB through EqService, five bands in millibels through EqController).
 */
public abstract class BaseService extends MediaBrowserServiceCompat
        implements EqServiceManager.EqService, eq.audio.effect.util.EqServiceManager.EqController {

    /** Volume boost step (0 = off), applied as loudness gain. */
    protected int volume;
    private final DynamicsEffect dynamics = new DynamicsEffect();
    private final EqualizerEffect equalizer = new EqualizerEffect();
    private final BassBoostEffect bassBoost = new BassBoostEffect();
    private final VirtualizerEffect virtualizer = new VirtualizerEffect();
    private final LoudnessEffect loudness = new LoudnessEffect();

    /**
     * A choice that the sound-effect screens save goes onto the playing song at once; the
     * editor's ten bands stay as they are.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener effectChanged = (prefs, key) -> {
        loadSoundEffect(getAudioSessionId());
        if (EffectPrefs.getVolume(this) != volume) setVolume(EffectPrefs.getVolume(this));
        setSoundEffectActive(EffectState.getInstance().enabled);
    };

    public abstract int getAudioSessionId();

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    /**
     * Puts the effects on the player's session with the saved values (the ten bands as the
     * equalizer editor saved them) and registers this service with the effect screens and their
     * saved settings; resetVolume drops the volume boost back to off.
     */
    protected void initSession(boolean register, boolean resetVolume) {
        int session = getAudioSessionId();
        dynamics.configure(session, EqPrefs.getBandLevels(this));
        loadSoundEffect(session);
        loudness.setSessionAndGain(session, 0);
        if (register) {
            EqServiceManager.getInstance().setService(this);
            eq.audio.effect.util.EqServiceManager.getInstance().setController(this);
            EffectPrefs.prefs(this).registerOnSharedPreferenceChangeListener(effectChanged);
            EffectState.prefs(this).registerOnSharedPreferenceChangeListener(effectChanged);
        }
        setVolume(resetVolume ? 0 : EffectPrefs.getVolume(this));
        setEffectEnabled(EffectState.getInstance().enabled);
    }

    /**
     * The sound effect's five bands, bass and virtualizer as saved (the editors save bass and
     * virtualizer there too).
     */
    private void loadSoundEffect(int session) {
        equalizer.configure(session, EffectPrefs.getEqBands(this));
        bassBoost.configure(session, EffectPrefs.getBass(this));
        virtualizer.configure(session, EffectPrefs.getVirtual(this));
    }

    protected void setVolume(int step) {
        volume = step;
        loudness.setEnabled(step > 0);
        loudness.setTargetGain(step * 300);
        if (step == 0) sendBroadcast(new Intent(AppContextHolder.getVolumeChangedAction(this)));
    }

    /** Tells the equalizer player's screens that the play state or the song changed. */
    protected void notifyPlaybackChanged() {
        sendBroadcast(new Intent("cn.voilet.musicplaypro.playstatechanged"));
        sendBroadcast(new Intent("cn.voilet.musicplaypro.metachanged"));
    }

    /** Saves the lyric offset (ms) that the lyrics shown at this position are shifted by. */
    protected void applyLyricOffset(int position, int offset) {
        MusicPrefs.put(this, "lyric_offset", offset);
    }

    @Override
    public void onDestroy() {
        EqServiceManager.getInstance().setService(null);
        eq.audio.effect.util.EqServiceManager.getInstance().setController(null);
        EffectPrefs.prefs(this).unregisterOnSharedPreferenceChangeListener(effectChanged);
        EffectState.prefs(this).unregisterOnSharedPreferenceChangeListener(effectChanged);
        dynamics.release();
        equalizer.release();
        bassBoost.release();
        virtualizer.release();
        loudness.releaseEnhancer();
        super.onDestroy();
    }

    @Override
    public void setEffectEnabled(boolean enabled) {
        dynamics.setActive(enabled);
        setSoundEffectActive(enabled);
    }

    private void setSoundEffectActive(boolean enabled) {
        equalizer.setActive(enabled);
        bassBoost.setActive(enabled);
        virtualizer.setActive(enabled);
    }

    @Override
    public void setEqEnabled(boolean enabled) {
        equalizer.setActive(enabled);
    }

    /** The preset list's tap: its preset, with the effect on or off as the list now shows. */
    @Override
    public void setPresetIndex(int index) {
        setBuiltinPreset(index);
        setEffectEnabled(EqState.enabled);
    }

    @Override
    public void setPresetLevels(int[] levels) {
        dynamics.setBandGains(levels);
    }

    @Override
    public void setPresetId(int presetId) {
        setBuiltinPreset(presetId);
    }

    @Override
    public void setBandLevels(int[] levels) {
        dynamics.setBandGains(levels);
    }

    /** A ten-band level, in whole dB. */
    @Override
    public void setBandLevel(short band, short level) {
        dynamics.setBandGain(band, level);
    }

    /** A five-band level, in millibels. */
    @Override
    public void setBandLevel(short band, int level) {
        equalizer.setBandLevel(band, level / 100);
    }

    @Override
    public void setBassStrength(int strength) {
        bassBoost.setStrength(strength);
    }

    @Override
    public void setVirtualizerStrength(int strength) {
        virtualizer.setStrength(strength);
    }

    @Override
    public void applyBandLevels(int[] levels) {
        updateBandLevels(levels);
    }

    /**
     * The built-in presets are the platform's ten, whose levels (millibels) the player's preset
     * list holds.
     */
    @Override
    public void setBuiltinPreset(int presetId) {
        int[] levels = new PlaylistRepositoryImpl(this).loadPlaylistItems(this).get(presetId).getBandLevels();
        int[] steps = new int[levels.length];
        for (int band = 0; band < levels.length; band++) steps[band] = levels[band] / 100;
        equalizer.setBandLevels(steps);
    }

    @Override
    public void updateBandLevels(int[] levels) {
        for (int band = 0; band < levels.length; band++) equalizer.setBandLevel(band, levels[band] / 100);
    }
}
