/*
 * Click listener that empties the file name field. It finds the field by id from the clicked
 * view's root instead of holding a reference.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.fenvaro.musiclib.R;
import com.fenvaro.musiclib.ringtone.CropActivity;

/**
 * Clears the file name in the save dialog.
 */
public class DialogResetClickListener implements View.OnClickListener {
    public DialogResetClickListener(CropActivity activity) {
    }

    @Override
    public void onClick(View v) {
        EditText name = v.getRootView().findViewById(R.id.savefile);
        // If no view with that id is found, the tap does nothing.
        if (name != null) {
            name.setText("");
        }
    }
}
