/*
 * Calls SystemUtil.initSystemBar on a bare Activity and checks that it sets
 * FLAG_TRANSLUCENT_STATUS and adds a transparent tint view. It then calls RedoSystemBar and checks
 * that the flag is cleared.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    /**
     * Takes the decor view's last child as the status bar tint view, which assumes initSystemBar
     * appended it after the content; a background other than a ColorDrawable would throw
     * ClassCastException here.
     */
    private static int tint(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View tintView = decor.getChildAt(decor.getChildCount() - 1);
        return ((ColorDrawable) tintView.getBackground()).getColor();
    }

    @Test
    public void theStatusBarTurnsTranslucentAndTransparentAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SystemUtil.initSystemBar(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertEquals(Color.TRANSPARENT, tint(activity));

        SystemUtil.RedoSystemBar(activity);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
