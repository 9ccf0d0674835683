/*
 * CoverGroup backed by an insertion-ordered map, with one GroupValue tied to this group. An
 * optional owner player is told as covers are added or removed. Every dispatch iterates over a
 * copy, so a cover may add or remove covers during a callback without breaking the loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Covers kept in the order they were added; each is told of the shared values as they change. */
public class DefaultCoverGroup implements CoverGroup {
    private final Map<String, BaseCover> covers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue(this);
    private PlayerService owner;

    @Override
    public void addCover(String key, BaseCover cover) {
        // Replacing a key first removes the old cover, so the owner hears onCoverRemoved. The new
        // cover then moves to the end of the order.
        removeCover(key);
        covers.put(key, cover);
        // attach runs even while the owner is still null; setOwner attaches the covers again
        // later.
        cover.attach(this, owner);
        if (owner != null) {
            owner.onCoverAdded(cover);
        }
    }

    @Override
    public void removeCover(String key) {
        BaseCover cover = covers.remove(key);
        if (cover != null && owner != null) {
            owner.onCoverRemoved(cover);
        }
    }

    @Override
    public Collection<BaseCover> getCovers() {
        // Returns a copy, so neither callers nor the dispatch loops ever iterate the live map.
        return new ArrayList<>(covers.values());
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }

    @Override
    public void setOwner(PlayerService player) {
        owner = player;
        // Existing covers are re-attached to the new player, but onCoverAdded is not called for
        // them.
        for (BaseCover cover : covers.values()) {
            cover.attach(this, player);
        }
    }

    @Override
    public void dispatchPlayerEvent(int event) {
        for (BaseCover cover : getCovers()) {
            cover.onPlayerEvent(event);
        }
    }

    @Override
    public void dispatchProgress(int position, int duration) {
        for (BaseCover cover : getCovers()) {
            cover.onProgress(position, duration);
        }
    }

    /**
     * Package-private entry that passes one shared-value change to every cover, in insertion
     * order.
     */
    void onValueChanged(String key, boolean value) {
        for (BaseCover cover : getCovers()) {
            cover.onValueChanged(key, value);
        }
    }
}
