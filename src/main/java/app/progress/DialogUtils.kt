/*
 * Shows a confirmation tip through TipDialog and reports the chosen button to a ResultCallback as
 * a string resource id.
 */
package app.progress

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import unnamed.TipDialog

object DialogUtils {
    /** A tip with OK and Cancel; the callback hears the button's text, android.R.string.ok or android.R.string.cancel. */
    fun showTipDialog(title: String?, message: String, manager: FragmentManager, callback: ResultCallback<Int>) {
        // Only the positive button maps to ok; every other button code maps to cancel.
        TipDialog.show(manager, title, message, true) { which ->
            callback.onResult(if (which == DialogInterface.BUTTON_POSITIVE) android.R.string.ok else android.R.string.cancel)
        }
    }
}
