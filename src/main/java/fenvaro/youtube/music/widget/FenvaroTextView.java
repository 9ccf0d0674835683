/*
 * A TextView whose every constructor ends by loading arca_heavy.ttf from the app assets and
 * setting it as the typeface. Because this runs after the superclass has applied the XML
 * attributes, it overrides any typeface set there.
 */
package fenvaro.youtube.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * NewApi is suppressed for the four-argument constructor, which TextView only offers from API
 * level 21.
 */
@SuppressLint("NewApi")
public class FenvaroTextView extends TextView {
    public FenvaroTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public FenvaroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public FenvaroTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public FenvaroTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }


    public final void applyFont(Context context) {

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "arca_heavy.ttf");

        setTypeface(typeFace);

    }

}
