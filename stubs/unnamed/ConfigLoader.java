// Stand-in for the app-protection shell's configuration loader (native code that cannot be had); it has nothing to load here.
package unnamed;

import android.content.Context;

public class ConfigLoader {
    public static void load(Context context) {
    }
}
