// Stand-in for a start-up hook of the app-protection shell (native code that cannot be had); it has nothing to do here.
package unnamed;

public class AppInitializer {
    public static void run() {
    }
}
