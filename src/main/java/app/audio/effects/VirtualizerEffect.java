/*
 * Wraps one platform Virtualizer bound to an audio session. configure() records the session and
 * strength and rebuilds the effect only when the session changes. setActive() applies the stored
 * strength or zero, and setStrength() stores and applies a new strength at once. setActive() and
 * setStrength() create the effect if it is missing, using the last recorded session, so calling
 * them before configure() binds it to session 0. Errors are printed and swallowed, and setActive()
 * also releases the effect when it fails.
 */
package app.audio.effects;

import android.media.audiofx.Virtualizer;
import app.audio.AppContextHolder;

public class VirtualizerEffect {

    private Virtualizer virtualizer;
    /**
     * Session the current effect was built for; configure() compares against it to decide whether
     * a rebuild is needed.
     */
    private int sessionId = 0;
    private float strength;

    public VirtualizerEffect() {
    }

    public void configure(int mediaPlayerSession, float strength) {
        try {
            if (virtualizer == null) {
                virtualizer = new Virtualizer(AppContextHolder.effectPriority, mediaPlayerSession);
            } else if (sessionId != mediaPlayerSession) {
                release();
                virtualizer = new Virtualizer(AppContextHolder.effectPriority, mediaPlayerSession);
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
            if (virtualizer != null) {
                if (virtualizer.getEnabled()) {
                    virtualizer.setEnabled(false);
                }
                virtualizer.release();
                virtualizer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActive(boolean isActive) {
        try {
            // Reation pattern: create then setup
            if (virtualizer == null) {
                virtualizer = new Virtualizer(AppContextHolder.effectPriority, sessionId);
            }

            if (!virtualizer.getEnabled()) {
                virtualizer.setEnabled(true);
            }

            // Deactivating keeps the effect enabled at strength 0 rather than disabling it, and
            // the stored strength survives for the next activation.
            float s = (isActive) ? strength : 0;

            if (virtualizer.getStrengthSupported()) {
                // The short cast truncates toward zero, e.g. 612.5f becomes 612.
                virtualizer.setStrength((short) s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void setStrength(float strength) {
        // Stored before the try block, so the value is kept for the next setActive() even when
        // applying it throws.
        this.strength = strength;
        try {
            if (virtualizer == null) {
                virtualizer = new Virtualizer(AppContextHolder.effectPriority, sessionId);
            }

            if (virtualizer != null) {
                if (!virtualizer.getEnabled()) {
                    virtualizer.setEnabled(true);
                }

                if (virtualizer.getStrengthSupported()) {
                    virtualizer.setStrength((short) strength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
