/*
 * A plain FrameLayout subclass. Since it has only a Context constructor, it is built in code
 * rather than inflated from XML.
 */
package com.fenvaro.coplayer.player.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The container that holds a player's render view and its covers. */
public class VideoView extends FrameLayout {
    public VideoView(Context context) {
        super(context);
    }
}
