/*
 * ItemTouchHelper subclass that adds nothing; the drag rules come from the callback passed in.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

/** Drags the rows of a song list by their handle. */
public class DragHelper extends ItemTouchHelper {
    public DragHelper(ItemDragAndSwipeCallback callback) {
        super(callback);
    }
}
