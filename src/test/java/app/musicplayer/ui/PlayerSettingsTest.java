/*
 * Checks that PlayerSettings takes its play mode and lyric flag from MusicPrefs on load, and that
 * cycleMode moves to the next mode, stores it back in MusicPrefs and shows the new mode's name in
 * a toast.
 */
package app.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest {

    @Test
    public void thePlayModeCyclesBackToOrderAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 3 is stored first so that a single cycleMode call must wrap back to 0, which is
        // what the asserts below expect.
        MusicPrefs.setPlayMode(context, 3);
        MusicPrefs.put(context, "show_lyric", true);
        PlayerSettings settings = PlayerSettings.getInstance();
        // The settings object is shared through getInstance, so load is called here to read the
        // values just written rather than rely on older state.
        settings.load(context);
        assertTrue(settings.showLyric);

        settings.cycleMode(context);

        assertEquals(0, settings.mode);
        assertEquals(0, MusicPrefs.getPlayMode(context));
        assertEquals("Play in order", ShadowToast.getTextOfLatestToast());
    }
}
