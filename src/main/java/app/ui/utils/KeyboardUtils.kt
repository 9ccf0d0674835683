/*
 * Shows or hides the soft keyboard for an EditText and does nothing on null. Showing requests
 * focus first, and JvmStatic lets Java callers use both methods as plain static methods.
 */
package app.ui.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.ui.util.showKeyboard

object KeyboardUtils {
    @JvmStatic
    fun showKeyboard(editText: EditText?) {
        editText ?: return
        editText.requestFocus()
        editText.showKeyboard()
    }

    @JvmStatic
    fun hideKeyboard(editText: EditText?) {
        editText ?: return
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
