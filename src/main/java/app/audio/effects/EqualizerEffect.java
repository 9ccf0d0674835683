/*
 * Controls a platform Equalizer bound to an audio session, taking band levels in decibels.
 * configure() records the session and levels and rebuilds the equalizer on a session change.
 * setActive() applies the stored levels or five zeros, setBandLevels() replaces and applies new
 * levels, and usePreset() selects a built-in preset. setBandLevel() turns each level into
 * millibels, clamps it to the device's range and enables the equalizer if needed.
 */
package app.audio.effects;

import android.media.audiofx.Equalizer;
import app.audio.AppContextHolder;

public class EqualizerEffect {

    private Equalizer equalizer;
    private int[] bandLevels;
    private int sessionId = 0;

    public EqualizerEffect() {
    }

    public void configure(int mediaPlayerSession, int[] bandLevels) {
        try {
            if (equalizer == null) {
                equalizer = new Equalizer(AppContextHolder.effectPriority, mediaPlayerSession);
            } else if (sessionId != mediaPlayerSession) {
                release();
                equalizer = new Equalizer(AppContextHolder.effectPriority, mediaPlayerSession);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recorded even when construction threw, so setActive() later creates the equalizer for
        // the new session.
        sessionId = mediaPlayerSession;
        this.bandLevels = bandLevels;
    }

    public void release() {
        try {
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBandLevel(int band, int level) {
        try {
            if (equalizer != null) {
                // Enabling happens on each level change, so setting any band switches the effect
                // on.
                if (!equalizer.getEnabled()) {
                    equalizer.setEnabled(true);
                }

                // Multiplied by 100 to turn decibels into millibels, e.g. 6 becomes 600, then
                // clamped against getBandLevelRange(), which is in millibels.
                level *= 100;
                // E.g. with a range of -1500..1500, an input of 20 dB becomes 2000 mB and is
                // clamped to 1500.
                if (level < equalizer.getBandLevelRange()[0]) {
                    level = equalizer.getBandLevelRange()[0];
                } else if (level > equalizer.getBandLevelRange()[1]) {
                    level = equalizer.getBandLevelRange()[1];
                }

                // Band indices are the device equalizer's own, starting at 0.
                equalizer.setBandLevel((short) band, (short) level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActive(boolean isActive) {
        try {
            // Reation pattern: create then setup
            if (equalizer == null) {
                equalizer = new Equalizer(AppContextHolder.effectPriority, sessionId);
            }

            // The zero array covers five bands; a stored array of another length is applied band
            // by band as given.
            int[] levels = (isActive)
                    ? bandLevels
                    : new int[] { 0, 0, 0, 0, 0 };

            for (int i = 0; i < levels.length; i++) {
                setBandLevel((short) i, (short) levels[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // setBandLevel() catches its own errors, so only failures outside it, such as in
            // construction, reach this handler and drop the equalizer.
            release();
        }
    }

    public void setBandLevels(int[] bands) {
        // Stored before the null check, so the levels still take effect at the next setActive()
        // when no equalizer exists yet.
        bandLevels = bands;

        try {
            if (equalizer != null) {
                for (int i = 0; i < bands.length; i++) {
                    setBandLevel((short) i, (short) bandLevels[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void usePreset(int preset) {
        try {
            if (equalizer != null) {
                // The stored bandLevels are left unchanged, so the next setActive() or
                // setBandLevels() puts those levels back.
                equalizer.usePreset((short) preset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
