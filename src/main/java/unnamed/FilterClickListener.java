/*
 * Restarts the host's own activity class with a copy of its launch intent, extras kept and the
 * action changed to ACTION_EDIT. The copy is made first, so the host's own intent is left
 * unchanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Opens the list shown in edit mode, where its songs can be dragged into another order. */
public class FilterClickListener implements View.OnClickListener {
    private final Activity host;

    public FilterClickListener(Activity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.startActivity(new Intent(host.getIntent()).setAction(Intent.ACTION_EDIT).setClass(host, host.getClass()));
    }
}
