/*
 * Single abstract method, so a lambda or method reference can implement it.
 */
package app.audio.player.callback;

/**
 * Told the id of an auxiliary effect, so that a player can attach it with attachAuxEffect.
 */
public interface EffectSessionListener {

    void onSessionId(int effectId);
}
