/*
 * Dialog button listener that hands the file name field to the crop screen's confirmSave, so the
 * screen reads the typed name itself; which button fired it is not checked.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fenvaro.musiclib.ringtone.CropActivity;

public class ConfirmSaveListener implements DialogInterface.OnClickListener {
    private final CropActivity activity;
    private final EditText fileNameInput;

    public ConfirmSaveListener(CropActivity activity, EditText fileNameInput) {
        this.activity = activity;
        this.fileNameInput = fileNameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmSave(fileNameInput);
    }
}
