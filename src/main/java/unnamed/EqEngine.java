/*
 * A process-wide singleton that owns four Android audio effects on one audio session. It keeps the
 * last requested settings in fields, so settings made while detached are applied on the next
 * attach. attach builds all four effects for a session, replays the stored band levels, strengths
 * and preset, then enables or disables them from the effects_enabled preference; reset and a
 * failed attach release them. Setters always store the value and forward it only when a live
 * effect exists. It also relays equalizer-screen setup to a registered ActivityCallbacks.
 */
package unnamed;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.ralvoza.equalizerplayer.MyApplication;

import app.musicplayer.ui.MusicPrefs;

/**
 * The sound effects on the playback session: a 5-band equalizer, bass boost, virtualizer and a
 * room (reverb) preset. The last levels set are kept and put back when the session changes.
 */
public class EqEngine {
    private static final EqEngine INSTANCE = new EqEngine();
    /**
     * Fallback band range, in millibels as the Equalizer API uses, reported while no equalizer is
     * attached so sliders can still be laid out.
     */
    private static final short DEFAULT_MIN_LEVEL = -1500;
    private static final short DEFAULT_MAX_LEVEL = 1500;

    private ActivityCallbacks callbacks;
    /**
     * -1 means no session; attach compares against it to avoid rebuilding the effects for the
     * session they already serve.
     */
    private int sessionId = -1;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    /**
     * Stored levels for up to five bands, kept while detached.
     */
    private final int[] bandLevels = new int[5];
    private int bassStrength;
    private int virtualizerStrength;
    private short roomPreset;

    public static EqEngine getInstance() {
        return INSTANCE;
    }

    /**
     * These getters all return this same instance, so any chain of them reaches the engine.
     */
    public EqEngine getController() {
        return this;
    }

    public EqEngine getEffect() {
        return this;
    }

    public EqEngine getEffectSwitch() {
        return this;
    }

    public EqEngine getEqualizer() {
        return this;
    }

    public EqEngine getRepositoryFactory() {
        return this;
    }

    /** The screen that shows the equalizer; it is asked to lay out its band bars. */
    public void register(ActivityCallbacks callbacks) {
        // The callbacks object is used right away, so it must not be null.
        this.callbacks = callbacks;
        callbacks.loadLayoutForBands();
    }

    /** Lets the registered screen wire its band bars in the equalizer view. */
    public void bindEqView(android.app.Activity activity, android.view.View view) {
        // With no registered screen this does nothing.
        if (callbacks != null) {
            callbacks.initBandSeekBars(activity, view);
            // Pushes a copy of the stored levels, so the bars show values that were set before the
            // view existed.
            callbacks.refreshEqBars(getBandLevels());
        }
    }

    public PlaylistRepository createRepository(android.content.Context context) {
        // Falls back to PlaylistRepositoryImpl when no screen has registered.
        return callbacks != null ? callbacks.createPlaylistRepository(context) : new PlaylistRepositoryImpl(context);
    }

    /** Lets go of the effects; they are made again on the next attach. */
    public synchronized void reset() {
        release();
        // Clearing the id forces the next attach to rebuild, even for the same session.
        sessionId = -1;
    }

    /** Attaches the effects to an audio session, on or off as the effects switch says; a failure leaves the effects detached. */
    public synchronized boolean attach(int audioSessionId) {
        // Checking the equalizer as well means a session whose earlier attach failed is tried
        // again.
        if (audioSessionId == sessionId && equalizer != null) {
            return true;
        }
        // Old effects are released before new ones are built, so only one set is held at a time.
        release();
        sessionId = audioSessionId;
        try {
            // Each effect uses priority 0. Any of these constructors can throw, and the catch
            // below undoes whatever was already built.
            equalizer = new Equalizer(0, audioSessionId);
            bassBoost = new BassBoost(0, audioSessionId);
            virtualizer = new Virtualizer(0, audioSessionId);
            reverb = new PresetReverb(0, audioSessionId);
            // Both bounds are checked: with five stored levels on a four-band device, bands 0 to 3
            // are set and the fifth level is skipped.
            for (short band = 0; band < bandLevels.length && band < equalizer.getNumberOfBands(); band++) {
                equalizer.setBandLevel(band, (short) bandLevels[band]);
            }
            bassBoost.setStrength((short) bassStrength);
            virtualizer.setStrength((short) virtualizerStrength);
            reverb.setPreset(roomPreset);
            // The stored preference decides the enabled state, so a session change keeps the
            // switch position; with nothing stored the effects are on.
            setEnabled((Boolean) MusicPrefs.get(MyApplication.getInstance(), "effects_enabled", true));
            return true;
        } catch (RuntimeException e) {
            Logger.log("EqEngine", "effects unavailable: " + e.getMessage());
            // Leaves the engine detached, so isReady returns false. sessionId keeps the new id,
            // but the null equalizer still lets a retry through.
            release();
            return false;
        }
    }

    public synchronized boolean isReady() {
        return equalizer != null;
    }

    public synchronized int getMinBandLevel() {
        // getBandLevelRange gives the device's minimum at index 0 and its maximum at index 1.
        return equalizer != null ? equalizer.getBandLevelRange()[0] : DEFAULT_MIN_LEVEL;
    }

    public synchronized int getMaxBandLevel() {
        return equalizer != null ? equalizer.getBandLevelRange()[1] : DEFAULT_MAX_LEVEL;
    }

    public synchronized int getBandLevel(int band) {
        // Returns the stored value, not the device's; a band outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        return bandLevels[band];
    }

    public synchronized int[] getBandLevels() {
        // A copy, so callers cannot change the stored levels.
        return bandLevels.clone();
    }

    public synchronized void setBandLevel(int band, int level) {
        // Stored first, so the value survives a later re-attach; a band outside 0..4 throws here,
        // before the device is touched.
        bandLevels[band] = level;
        if (equalizer != null) {
            equalizer.setBandLevel((short) band, (short) level);
        }
    }

    /** Strength 0..1000. */
    public synchronized void setBassBoostStrength(int strength) {
        bassStrength = strength;
        if (bassBoost != null) {
            bassBoost.setStrength((short) strength);
        }
    }

    /** Strength 0..1000. */
    public synchronized void setVirtualizerStrength(int strength) {
        virtualizerStrength = strength;
        if (virtualizer != null) {
            virtualizer.setStrength((short) strength);
        }
    }

    public synchronized int getRoomPreset() {
        return roomPreset;
    }

    public synchronized void setRoomPreset(short preset) {
        roomPreset = preset;
        if (reverb != null) {
            reverb.setPreset(preset);
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        // attach creates the four effects together and release clears them together, so a non-null
        // equalizer means the other three exist too.
        if (equalizer != null) {
            equalizer.setEnabled(enabled);
            bassBoost.setEnabled(enabled);
            virtualizer.setEnabled(enabled);
            reverb.setEnabled(enabled);
        }
    }

    /**
     * Not synchronized itself; it is called only from the synchronized methods above.
     */
    private void release() {
        if (equalizer != null) equalizer.release();
        if (bassBoost != null) bassBoost.release();
        if (virtualizer != null) virtualizer.release();
        if (reverb != null) reverb.release();
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        reverb = null;
    }
}
