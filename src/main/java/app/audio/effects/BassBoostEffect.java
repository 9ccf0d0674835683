/*
 * Wraps one platform BassBoost bound to an audio session. configure() records the session and
 * strength and rebuilds the effect only when the session changes. setActive() applies either the
 * stored strength or zero, and setStrength() stores and applies a new strength at once.
 * setActive() and setStrength() create the effect if it is missing, using the last recorded
 * session, so calling them before configure() binds it to session 0. Errors are printed and
 * swallowed, and setActive() also releases the effect when it fails.
 */
package app.audio.effects;

import android.media.audiofx.BassBoost;
import app.audio.AppContextHolder;

public class BassBoostEffect {

    private BassBoost bassBoost;
    /**
     * Session the current effect was built for; configure() compares against it to decide whether
     * a rebuild is needed.
     */
    private int sessionId = 0;
    private float strength;

    public BassBoostEffect() {
    }

    public void configure(int mediaPlayerSession, float strength) {
        try {
            if (bassBoost == null) {
                bassBoost = new BassBoost(AppContextHolder.effectPriority, mediaPlayerSession);
            } else if (sessionId != mediaPlayerSession) {
                release();
                bassBoost = new BassBoost(AppContextHolder.effectPriority, mediaPlayerSession);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recorded even when construction threw, so the lazy creation in setActive() and
        // setStrength() later targets the new session.
        sessionId = mediaPlayerSession;
        this.strength = strength;
    }

    public void release() {
        try {
            if (bassBoost != null) {
                if (bassBoost.getEnabled()) {
                    bassBoost.setEnabled(false);
                }
                bassBoost.release();
                bassBoost = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActive(boolean isActive) {
        try {
            // Reation pattern: create then setup
            if (bassBoost == null) {
                bassBoost = new BassBoost(AppContextHolder.effectPriority, sessionId);
            }

            if (!bassBoost.getEnabled()) {
                bassBoost.setEnabled(true);
            }

            // Deactivating keeps the effect enabled at strength 0 rather than disabling it, and
            // the stored strength survives for the next activation.
            float s = isActive ? strength : 0;

            if (bassBoost.getStrengthSupported()) {
                // The short cast truncates toward zero, e.g. 437.9f becomes 437.
                bassBoost.setStrength((short) s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void setStrength(float strength) {
        this.strength = strength;

        try {
            if (bassBoost == null) {
                bassBoost = new BassBoost(AppContextHolder.effectPriority, sessionId);
            }

            if (bassBoost != null) {
                if (!bassBoost.getEnabled()) {
                    bassBoost.setEnabled(true);
                }

                if (bassBoost.getStrengthSupported()) {
                    bassBoost.setStrength((short) strength);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
