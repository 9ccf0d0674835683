/*
 * Forwards window insets to InsetsHelper.applyInsets along with a stored context and target view,
 * and returns the insets unchanged.
 */
package app.musicplayer.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsHandler implements View.OnApplyWindowInsetsListener {

    public final Context context;
    public final View view;

    public WindowInsetsHandler(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // this.view is the view given at construction, while view is the one the insets arrived
        // on; they differ when the handler is set on another view.
        InsetsHelper.applyInsets(context, this.view, view, windowInsets);
        return windowInsets;
    }
}
