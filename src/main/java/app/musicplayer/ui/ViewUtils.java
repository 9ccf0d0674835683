/*
 * Adds a clear button to a text field, using its end compound drawable and a touch listener.
 */
package app.musicplayer.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Shows a clear icon at the end of a text field; touching it empties the field.
 */
public class ViewUtils {

    @SuppressLint("ClickableViewAccessibility")
    public static void setClearIcon(final EditText editText, int iconRes, boolean visible) {
        // Slot 2 of the relative drawables is the end slot; resource 0 leaves it empty.
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, visible ? iconRes : 0, 0);
        editText.setOnTouchListener((view, event) -> {
            // Clears the field only on finger lift, with an icon present, at an x inside the end
            // padding that holds it. Other touches return false and reach the field.
            if (event.getAction() == MotionEvent.ACTION_UP && editText.getCompoundDrawablesRelative()[2] != null
                    && event.getX() >= editText.getWidth() - editText.getTotalPaddingEnd()) {
                editText.setText("");
                return true;
            }
            return false;
        });
    }

    public static void setClearIconVisible(EditText editText, int iconRes, boolean visible) {
        setClearIcon(editText, iconRes, visible);
    }
}
