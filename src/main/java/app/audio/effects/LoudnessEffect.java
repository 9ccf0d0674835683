/*
 * Manages a platform LoudnessEnhancer for one session, plus an extra Equalizer that is created
 * when that session is 0. setSessionAndGain() records the session and target gain, and start() or
 * setEnabled(true) builds a new enhancer with that gain. setTargetGain() changes the gain of a
 * running enhancer, and setEnabled(false) leaves it enabled at zero gain. Before each new
 * enhancer, resetEnhancer() releases the current one and creates and releases a throwaway
 * instance. The enabled flag records whether the last start worked and feeds isActive().
 */
package app.audio.effects;

import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import app.audio.AppContextHolder;

public class LoudnessEffect {

    private LoudnessEnhancer enhancer;
    private Equalizer equalizer;
    private int sessionId = 0;
    /**
     * True only after the last enableEnhancer() saw its new enhancer report enabled; resetGain()
     * and releaseEnhancer() clear it.
     */
    private boolean enabled = false;
    /**
     * Target gain in millibels; a negative value is stored but never sent, and isActive() then
     * reports false.
     */
    private int targetGain;

    public LoudnessEffect() {}

    private boolean enableEnhancer() {

        if (isSupported()) {

            // Make sure we don't have multiple instances of this!
            resetEnhancer();

            // Session 0 is reset once more
            if (sessionId == 0) {
                resetEnhancer();
            }

            try {
                // Built without a priority, unlike the other effects here, on the session last set
                // by setSessionAndGain().
                enhancer = new LoudnessEnhancer(sessionId);

                // Enable
                enhancer.setEnabled(true);

                // Target Gain
                int gain = targetGain;
                if (gain >= 0) {
                    enhancer.setTargetGain(gain);
                }

                // Is it enabled and working?
                enabled = enhancer.getEnabled();

            } catch (Exception e) {
                e.printStackTrace();
                enabled = false;
            }

            return enabled;
        }

        return false;
    }

    private void resetEnhancer() {

        if (isSupported()) {
            try {
                if (enhancer != null) {
                    enhancer.setEnabled(false);
                    enhancer.release();
                    enhancer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Create a throwaway instance and release it again
            try {
                enhancer = new LoudnessEnhancer(sessionId);
                enhancer.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Release has its own try block, so an instance created above is still released when
            // setEnabled() threw.
            try {
                if (enhancer != null) {
                    enhancer.setEnabled(false);
                    enhancer.release();
                    enhancer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetGain() {
        if (isSupported()) {
            try {
                if (enhancer != null) {

                    // Gain drops to zero while the enhancer stays enabled and held; only
                    // releaseEnhancer() frees it.
                    enhancer.setEnabled(true);

                    // Zero gain
                    enhancer.setTargetGain(0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared even when no enhancer exists, so isActive() reports false until the next
        // start().
        enabled = false;
    }

    public void setSessionAndGain(int sessionId, int targetGain) {
        this.sessionId = sessionId;

        // Session 0 also gets an equalizer
        if (this.sessionId == 0) {
            // Calls with session 0 rebuild the equalizer each time, since createEqualizer()
            // releases any previous one first.
            createEqualizer();
        }

        this.targetGain = targetGain;
    }

    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /* Returns whether it is enabled AND targetGain is not negative */
    public boolean isActive() {
        if (isSupported()) {
            try {
                if (enhancer != null) {
                    // All three must hold: the platform flag, the last start's result and a
                    // non-negative target gain.
                    return enhancer.getEnabled() && this.enabled && this.targetGain >= 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean start() {
        if (isSupported()) {
            // For session 0 this makes three reset passes per start, since enableEnhancer() resets
            // once and again for session 0; other sessions get one.
            if (sessionId == 0) {
                resetEnhancer();
            }

            return enableEnhancer();
        }

        return false;
    }

    public void createEqualizer() {
        releaseEqualizer();
        try {
            this.equalizer = new Equalizer(AppContextHolder.effectPriority, sessionId);
            this.equalizer.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseEnhancer() {
        if(isSupported()) {
            try {
                if (enhancer != null) {
                    enhancer.setEnabled(false);
                    enhancer.release();
                    enhancer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        enabled = false;
    }

    public boolean setEnabled(boolean enabled) {
        if (enabled) {
            return this.start();
        }

        resetGain();
        return false;
    }


    public void setTargetGain(int targetGainInt) {

        // Only bother if we're on the right version..
        if (isSupported()) {
            // Stored before the checks, so a later start() uses it even when no enhancer is
            // running now.
            this.targetGain = targetGainInt;

            try {
                // A negative gain, a missing enhancer or a disabled one leaves the device
                // untouched; only the stored value changes.
                if (targetGainInt >= 0 && enhancer != null && enhancer.getEnabled()) {

                    // Only apply a changed gain
                    if (targetGainInt != enhancer.getTargetGain()) {
                        enhancer.setEnabled(true);
                        enhancer.setTargetGain(targetGainInt);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseEqualizer() {
        try {
            if (this.equalizer != null) {
                this.equalizer.setEnabled(false);
                this.equalizer.release();
                this.equalizer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
