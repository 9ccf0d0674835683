/*
 * Drives a platform DynamicsProcessing instance as a ten-band pre-equalizer with fixed cutoffs
 * from 31 Hz to 16 kHz. configure() records the session and gains, builds the config, processing
 * instance and Eq, and rebuilds processing when the session changes. setActive() gives each band
 * its cutoff and pushes either the stored gains or zeros, and setBandGains() replaces and pushes
 * new gains. setBandGain() clamps a gain to -15..15 and writes that band to all channels. The
 * builder and Eq are reused across rebuilds, and setActive() releases processing if anything
 * throws.
 */
package app.audio.effects;

import android.media.audiofx.DynamicsProcessing;
import app.audio.AppContextHolder;

public class DynamicsEffect {

    /**
     * Cutoff frequencies in Hz, indexed by band; their count fixes the band count of every stage
     * in the config and of the Eq.
     */
    private static final int[] bandFrequencies = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final int bandCount = bandFrequencies.length;

    private DynamicsProcessing processing;
    private int sessionId = 0;
    /**
     * Kept so a rebuild after a session change reuses the same layout: one channel, with pre-EQ,
     * multiband compressor, post-EQ and limiter all in use.
     */
    private DynamicsProcessing.Config.Builder configBuilder;
    private DynamicsProcessing.Eq eq;
    /**
     * setActive() loops over this array's length and indexes bandFrequencies with it, so it is
     * meant to hold at most ten entries.
     */
    private int[] bandGains;

    public DynamicsEffect() {}

    public void configure(int mediaPlayerSession, int[] bandGains) {
        try {
            if (configBuilder == null) {
                configBuilder = new DynamicsProcessing.Config.Builder(
                        DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, // variant
                        1, // channelCount
                        true, // preEqInUse
                        bandCount,  // preEqBandCount
                        true, // mbcInUse
                        bandCount, // mbcBandCount
                        true, // postEqInUse
                        bandCount, // postEqBandCount
                        true); // limiterInUse
            }

            if (processing == null) {
                processing = new DynamicsProcessing(
                        AppContextHolder.effectPriority,
                        mediaPlayerSession,
                        configBuilder.build());
            } else if (sessionId != mediaPlayerSession) {
                release();
                processing = new DynamicsProcessing(
                        AppContextHolder.effectPriority,
                        mediaPlayerSession,
                        configBuilder.build());
            }

            if (eq == null) {
                eq = new DynamicsProcessing.Eq(true, // inUse
                        true, // enabled
                        bandCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recorded even when construction threw, so setActive() later creates processing for the
        // new session.
        sessionId = mediaPlayerSession;
        this.bandGains = bandGains;
    }

    public void release() {
        try {
            if (processing != null) {
                processing.setEnabled(false);
                processing.release();
                processing = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBandGain(int band, int gain) {
        try {
            // Skips silently until both processing and eq exist, so a gain sent before configure()
            // or setActive() is not applied.
            if (processing != null && eq != null) {
                // Limit levels
                if (gain < -15) {
                    // Gains are in decibels; e.g. a requested 20 becomes 15 and -40 becomes -15.
                    gain = -15;
                } else if (gain > 15) {
                    gain = 15;
                }

                eq.getBand(band).setEnabled(true);
                eq.getBand(band).setGain(gain);

                // Writes only this band, to every channel, instead of resending the whole Eq.
                processing.setPreEqBandAllChannelsTo(band, eq.getBand(band));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActive(boolean isActive) {
        try {
            // Reation pattern: create then setup
            if (configBuilder == null) {
                configBuilder = new DynamicsProcessing.Config.Builder(
                        DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, // variant
                        1, // channelCount
                        true, // preEqInUse
                        bandCount,  // preEqBandCount
                        true, // mbcInUse
                        bandCount, // mbcBandCount
                        true, // postEqInUse
                        bandCount, // postEqBandCount
                        true); // limiterInUse
            }

            if (processing == null) {
                processing = new DynamicsProcessing(
                        AppContextHolder.effectPriority,
                        sessionId,
                        configBuilder.build());
            }

            if (eq == null) {
                eq = new DynamicsProcessing.Eq(
                        true, // inUse
                        true, // enabled
                        bandCount);
            }

            processing.setEnabled(true);
            eq.setEnabled(true);

            // Deactivating sends zero gain to all ten bands but leaves processing enabled.
            int[] gains = (isActive)
                    ? bandGains
                    : new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

            for (int i = 0; i < gains.length; i++) {
                // Cutoffs are assigned only here, so the bands carry the fixed frequencies only
                // once setActive() has run.
                eq.getBand(i).setCutoffFrequency(bandFrequencies[i]);
                setBandGain(i, gains[i]);

                // Sends the full Eq including the cutoff just set; inside the loop this happens
                // once per band, ten times for ten gains.
                processing.setPreEqAllChannelsTo(eq);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only processing is dropped; the builder and Eq are kept, so the next
            // setActive() rebuilds processing alone.
            release();
        }
    }

    public void setBandGains(int[] bands) {
        // Stored before the null check, so the gains still take effect at the next setActive()
        // when nothing can be applied now.
        bandGains = bands;

        try {
            if (processing != null && eq != null) {
                processing.setEnabled(true);
                eq.setEnabled(true);

                for (int i = 0; i < bands.length; i++) {
                    setBandGain(i, bandGains[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
