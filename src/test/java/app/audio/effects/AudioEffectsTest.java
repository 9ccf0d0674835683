/*
 * Drives each effect wrapper through its configure and activate calls, then finds the platform
 * effect Robolectric recorded for the session and checks its settings. SessionShadows supplies the
 * session recording and the equalizer's ±1500 level range these checks read.
 */
package app.audio.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each wrapper applies its setting to the audio session it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectsTest {

    /**
     * Any session id would do; it only has to match between configuring and lookup.
     */
    private static final int SESSION = 42;

    @SuppressWarnings("unchecked")
    public static <T extends AudioEffect> T effectOn(Class<T> type, int session) {
        // Scans every effect created so far, so the first instance of the type on the session
        // wins; if none is found, the test fails with the type and session named.
        for (AudioEffect effect : ShadowAudioEffect.getAudioEffects()) {
            ShadowAudioEffect shadow = Shadow.extract(effect);
            if (type.isInstance(effect) && shadow.getAudioSession() == session) {
                return (T) effect;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on session " + session);
    }

    @Test
    public void bassBoostTakesTheStrength() {
        BassBoostEffect effect = new BassBoostEffect();
        effect.configure(SESSION, 600);
        effect.setActive(true);

        BassBoost bassBoost = effectOn(BassBoost.class, SESSION);
        assertTrue(bassBoost.getEnabled());
        assertEquals(600, bassBoost.getRoundedStrength());
    }

    @Test
    public void equalizerTakesLevelsInDecibels() {
        EqualizerEffect effect = new EqualizerEffect();
        effect.configure(SESSION, new int[]{3, 0, -2, 0, 1});
        effect.setActive(true);

        Equalizer equalizer = effectOn(Equalizer.class, SESSION);
        // Decibels come through as millibels: 3 becomes 300 and -2 becomes -200.
        assertEquals(300, equalizer.getBandLevel((short) 0));
        assertEquals(-200, equalizer.getBandLevel((short) 2));
    }

    @Test
    public void equalizerClampsDecibelsToTheMillibelRange() {
        EqualizerEffect effect = new EqualizerEffect();
        effect.configure(SESSION, new int[]{0, 0, 0, 0, 0});
        effect.setActive(true);
        effect.setBandLevel(1, 20);
        effect.setBandLevel(3, -20);

        Equalizer equalizer = effectOn(Equalizer.class, SESSION);
        // 20 dB would be 2000 mB and -20 dB would be -2000; both are held to the ±1500 range
        // reported by SessionShadows.OfEqualizer.
        assertEquals(1500, equalizer.getBandLevel((short) 1));
        assertEquals(-1500, equalizer.getBandLevel((short) 3));
    }

    @Test
    public void virtualizerTakesTheStrength() {
        VirtualizerEffect effect = new VirtualizerEffect();
        effect.configure(SESSION, 700);
        effect.setActive(true);

        Virtualizer virtualizer = effectOn(Virtualizer.class, SESSION);
        assertTrue(virtualizer.getEnabled());
        assertEquals(700, virtualizer.getRoundedStrength());
    }

    @Test
    public void reverbPresetIsAnAuxEffectWhoseIdIsReported() {
        AtomicInteger reported = new AtomicInteger(-1);
        ReverbEffect effect = new ReverbEffect(reported::set);
        effect.selectPreset(4);

        // Looked up on session 0 rather than SESSION: the reverb is an auxiliary effect, created
        // on the output mix.
        PresetReverb reverb = effectOn(PresetReverb.class, 0);
        // Preset index 4 has to arrive as PRESET_MEDIUMHALL, and the callback must have received
        // the effect's id instead of its initial -1.
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, reverb.getPreset());
        assertEquals(reverb.getId(), reported.get());
    }

    @Test
    public void dynamicsTakesTenBandGains() {
        DynamicsEffect effect = new DynamicsEffect();
        effect.configure(SESSION, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        effect.setActive(true);

        DynamicsProcessing processing = effectOn(DynamicsProcessing.class, SESSION);
        // Band index 2 on channel 0 is the third gain given, 3.
        assertEquals(3f, processing.getPreEqBandByChannelIndex(0, 2).getGain(), 0f);
    }

    @Test
    public void loudnessTakesTheTargetGain() {
        LoudnessEffect effect = new LoudnessEffect();
        effect.setSessionAndGain(SESSION, 500);
        // LoudnessEffect needs only the session and gain before start; no setActive call is made.
        assertTrue(effect.start());

        LoudnessEnhancer enhancer = effectOn(LoudnessEnhancer.class, SESSION);
        assertEquals(500f, enhancer.getTargetGain(), 0f);
        assertTrue(effect.isActive());
    }
}
