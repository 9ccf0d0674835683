/*
 * A cover builds its view lazily on the first getView and tags the view with itself, so the view
 * leads back to the cover. A CoverGroup calls attach to supply the group and the player; until
 * then notifyEvent does nothing and value returns false. Subclasses override the empty hooks to
 * react to player events, progress and group values.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** A layer over the player's picture: it shows the player's state and sends the user's actions on. */
public abstract class BaseCover {
    protected final Context context;
    protected CoverGroup group;
    protected PlayerService player;
    private View view;

    protected BaseCover(Context context) {
        this.context = context;
    }

    protected abstract View createView(Context context);

    public View getView() {
        if (view == null) {
            view = createView(context);
            view.setTag(this);
        }
        return view;
    }

    /** Covers of a higher level lie over those of a lower one. */
    public int getLevel() {
        return 1;
    }

    void attach(CoverGroup group, PlayerService player) {
        this.group = group;
        this.player = player;
    }

    protected void notifyEvent(int event) {
        if (player != null) {
            // Each event goes out with a fresh, empty Bundle.
            player.notifyEvent(event, new Bundle());
        }
    }

    protected boolean value(String key) {
        // Reads a boolean from the values the group shares among its covers.
        return group != null && group.getGroupValue().getBoolean(key);
    }

    public void onPlayerEvent(int event) {
    }

    public void onProgress(int position, int duration) {
    }

    public void onValueChanged(String key, boolean value) {
    }
}
