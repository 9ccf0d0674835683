/*
 * Shows the given toast and does nothing for a null one.
 */
package unnamed;

import android.widget.Toast;

/** Shows a toast that the caller built. */
public class ToastUtil {
    public static void show(Toast toast) {
        if (toast != null) {
            toast.show();
        }
    }
}
