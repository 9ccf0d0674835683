/*
 * Show listener that asks the input method manager to open the keyboard for the file name field.
 * It waits for onShow because the field is on screen only once the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Opens the keyboard on the file name once the save dialog shows.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    private final CropActivity activity;
    private final EditText fileNameInput;

    public DialogShowListener(CropActivity activity, EditText fileNameInput) {
        this.activity = activity;
        this.fileNameInput = fileNameInput;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // If the input method service is missing, no request is made. SHOW_IMPLICIT marks the
            // request as not made directly by the user, so the system may decline it.
            imm.showSoftInput(fileNameInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
