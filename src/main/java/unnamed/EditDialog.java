/*
 * Builds a vertical form entirely in code: three single-line text fields prefilled with title,
 * artist and album, then an OK button. The layout is built in the constructor but attached as
 * content only in onCreate. Pressing the button reads the current texts and passes them to the
 * listener given through setListener. The button never dismisses the dialog, so closing it is left
 * to whoever handles the save.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Edits a song's title, artist and album; "Save" hands the three texts to the listener. */
public class EditDialog extends Dialog {
    /** Gets the texts when "Save" is pressed. */
    public interface Listener {
        void onSave(String title, String artist, String album);
    }

    public final EditText titleEdit;
    public final EditText artistEdit;
    public final EditText albumEdit;
    private final LinearLayout layout;
    private Listener listener;

    /**
     * The order of the calls below fixes the order on screen: title, artist, album, then the
     * button.
     */
    public EditDialog(Activity activity, long id, String album, String artist, String title, int index, String path, int mode) {
        super(activity);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleEdit = field(activity, layout, title);
        artistEdit = field(activity, layout, artist);
        albumEdit = field(activity, layout, album);
        Button save = new Button(activity);
        save.setText(android.R.string.ok);
        // The listener is read at click time, so setListener may come after construction; with no
        // listener set the click does nothing.
        save.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSave(titleEdit.getText().toString(), artistEdit.getText().toString(), albumEdit.getText().toString());
            }
        });
        layout.addView(save);
    }

    /** The content is set here, so the caller may still request window features before show(). */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    /**
     * Creates a single-line EditText holding the given text and appends it to the layout, so the
     * call order decides where it appears.
     */
    private static EditText field(Activity activity, LinearLayout layout, String text) {
        EditText edit = new EditText(activity);
        edit.setText(text);
        edit.setSingleLine(true);
        layout.addView(edit);
        return edit;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
