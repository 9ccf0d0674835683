/*
 * Inflates its layout into itself and exposes the back, title and add views as public fields. The
 * setters then change the top padding, the title's text and size, the add view's visibility and
 * the click handling of both buttons.
 */
package fenvaro.youtube.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvaro.youtube.music.R;

import unnamed.ActivityHelper;
import unnamed.PlaylistTitleClickListener;

/**
 * A title bar: back button, title and an optional add button; it can reach under a transparent
 * status bar.
 */
public class DeepDefaultTitle extends LinearLayout {

    public final TextView backView;
    public final TextView titleView;
    public final TextView addView;

    public DeepDefaultTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because this view is passed as the root, the layout's children are attached here, and
        // the findViewById calls below depend on that order.
        inflate(context, R.layout.view_deep_default_title, this);
        backView = findViewById(R.id.title_back);
        titleView = findViewById(R.id.title_text);
        addView = findViewById(R.id.title_add);
    }

    public void setAddStatusHeight(boolean add) {
        // Only the top padding changes. Passing false sets it to 0, so any top padding from XML is
        // lost.
        setPadding(getPaddingLeft(), add ? ActivityHelper.getStatusBarHeight(getContext()) : 0, getPaddingRight(), getPaddingBottom());
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setAddIcon(boolean show) {
        addView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleTextSize(int sizeSp) {
        // TextView.setTextSize(float) takes sp, so 18 means 18 sp.
        titleView.setTextSize(sizeSp);
    }

    public void setTitleOnClickListener(PlaylistTitleClickListener listener) {
        // The same listener handles both the back and the add buttons, so it has to tell them
        // apart by the view that was clicked.
        backView.setOnClickListener(listener);
        addView.setOnClickListener(listener);
    }
}
