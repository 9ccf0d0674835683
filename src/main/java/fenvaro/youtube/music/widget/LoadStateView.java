/*
 * Stacks a spinner and a retry text in one frame. setState chooses which of them shows and whether
 * the frame dims what lies behind it. A tap on the text asks retryListener for the next page.
 */
package fenvaro.youtube.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fenvaro.youtube.music.R;

import unnamed.RetryCallback;

/**
 * The state of a list that loads: 0 nothing (gone), 1 loading, 2 failed (a tap retries),
 * 3 loading over the list.
 */
public class LoadStateView extends FrameLayout {

    public final ProgressBar progressBar;
    public final TextView errorText;
    public RetryCallback retryListener;
    public int state;

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText = new TextView(context);
        errorText.setText(R.string.load_error_retry);
        errorText.setGravity(Gravity.CENTER);
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText.setOnClickListener(v -> {
            // A tap does nothing until a listener is set. It also does not change the state, so
            // the caller must switch to loading itself.
            if (retryListener != null) retryListener.loadNextPage();
        });
        // Starts in the loading state, so the view is visible with its spinner as soon as it is
        // created.
        setState(1);
    }

    public void setRetryListener(RetryCallback retryListener) {
        this.retryListener = retryListener;
    }

    public void setState(int state) {
        this.state = state;
        // A value outside 0..3, such as 4, leaves the frame visible with both children hidden and
        // no background.
        setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == 1 || state == 3 ? View.VISIBLE : View.GONE);
        errorText.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // 0x66000000 is black at alpha 0x66, about 40 %, which dims the list while it reloads. 0
        // is fully transparent.
        setBackgroundColor(state == 3 ? 0x66000000 : 0);
    }
}
