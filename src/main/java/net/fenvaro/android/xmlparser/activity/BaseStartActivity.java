/*
 * Builds its only view in code: a centred TextView that shows one page and moves on by one on each
 * tap. pageIndex is the page on screen. Asking showPage for an index past the last page ends the
 * flow through finishStart, which calls onNextPage and then finishes.
 */
package net.fenvaro.android.xmlparser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

/**
 * Start page: shows the intro pages from getPages one per tap, then hands over to onNextPage
 * (which opens getTargetClass) and closes itself.
 */
public abstract class BaseStartActivity extends Activity {
    private List<CharSequence> pages;
    private int pageIndex;
    private TextView pageView;

    protected abstract void onNextPage();

    protected abstract List<CharSequence> getPages();

    protected abstract Class getTargetClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = getPages();
        // With no pages, the view is never built and the hand-over runs at once.
        if (pages == null || pages.isEmpty()) {
            finishStart();
            return;
        }
        pageView = new TextView(this);
        pageView.setGravity(Gravity.CENTER);
        pageView.setOnClickListener(v -> showPage(pageIndex + 1));
        setContentView(pageView);
        showPage(0);
    }

    private void showPage(int index) {
        // Example: with three pages, a tap on page 2 asks for index 3, which is not below the size
        // of 3, so the start page ends.
        if (index >= pages.size()) {
            finishStart();
        } else {
            pageIndex = index;
            pageView.setText(pages.get(index));
        }
    }

    private void finishStart() {
        onNextPage();
        finish();
    }
}
