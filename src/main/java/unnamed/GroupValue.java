/*
 * Stores named on/off flags in a map and tells the owning DefaultCoverGroup of each change.
 * Writing a flag with the value it already holds sends no notice.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Flags that the player screen and the covers share: landscape, mute, playing and the like. */
public class GroupValue {
    private final Map<String, Boolean> values = new HashMap<>();
    private final DefaultCoverGroup group;

    GroupValue(DefaultCoverGroup group) {
        this.group = group;
    }

    public void putBoolean(String key, boolean value) {
        Boolean old = values.put(key, value);
        // A first write always notifies, even of false, because old is still null then. The
        // Boolean and boolean comparison unboxes old, so it compares values.
        if (old == null || old != value) {
            group.onValueChanged(key, value);
        }
    }

    public boolean getBoolean(String key) {
        Boolean value = values.get(key);
        // A key that was never written reads as false.
        return value != null && value;
    }
}
