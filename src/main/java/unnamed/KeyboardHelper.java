/*
 * Hides the soft keyboard for a text field and removes the field's focus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the hide is skipped then, but focus is still
        // cleared.
        if (manager != null) manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Clearing focus keeps the field from raising the keyboard again on its own.
        editText.clearFocus();
    }
}
