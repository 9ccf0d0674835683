/*
 * Each call looks up the input method manager from the field's context and does nothing if there
 * is none.
 */
package lib.common.ui.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for an edit field.
 */
public class KeyboardUtils {

    public static void showSoftInput(EditText editText) {
        // Focus comes first, because the keyboard attaches to the focused view. SHOW_IMPLICIT is
        // only a request the system may decline.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so a field that is not attached to a window has nothing
        // to hide.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
