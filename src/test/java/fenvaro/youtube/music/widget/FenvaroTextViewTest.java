/*
 * Creates a FenvaroTextView from only the application context and checks, through Robolectric's
 * typeface shadow, that its typeface was built from arca_heavy.ttf.
 */
package fenvaro.youtube.music.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenvaroTextViewTest {

    @Test
    public void textIsSetInTheBrandFont() {
        FenvaroTextView view = new FenvaroTextView(RuntimeEnvironment.getApplication());

        assertEquals("arca_heavy.ttf", shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
    }
}
