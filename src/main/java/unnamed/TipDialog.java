/*
 * show stores title, message and the cancel flag as arguments and attaches the listener before
 * showing the dialog. onCreateDialog reads the arguments back to build an AlertDialog whose
 * buttons report through answer.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A tip with OK and, when asked, Cancel; the listener hears which button was pressed. */
public class TipDialog extends DialogFragment {

    public interface OnResultListener {
        void onResult(Integer which);
    }

    /**
     * Held only in this instance, not in the arguments. A dialog the system recreates after a
     * configuration change therefore has none, and its buttons report nothing.
     */
    private OnResultListener listener;

    public static void show(FragmentManager manager, String title, String message, boolean cancelable, OnResultListener listener) {
        TipDialog dialog = new TipDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // This flag only decides whether a Cancel button is added; it is never passed to
        // setCancelable.
        args.putBoolean("cancelable", cancelable);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(manager, "tip");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(android.R.string.ok, (d, which) -> answer(which));
        if (args.getBoolean("cancelable")) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> answer(which));
        }
        return builder.create();
    }

    private void answer(int which) {
        if (listener != null) {
            // which is the DialogInterface button constant, BUTTON_POSITIVE for OK and
            // BUTTON_NEGATIVE for Cancel, boxed to Integer.
            listener.onResult(which);
        }
    }
}
