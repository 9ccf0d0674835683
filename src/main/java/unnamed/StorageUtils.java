/*
 * Reads free space on the data partition through StatFs. getAvailableBytes counts only the blocks
 * open to apps, not reserved ones.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

/** Free space of the internal storage. */
public class StorageUtils {
    public static long getAvailableBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
