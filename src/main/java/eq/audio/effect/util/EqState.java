/*
 * Mirrors two fields of the shared effect state and passes the setters through to that class.
 */
package eq.audio.effect.util;

/**
 * The five-band editor's names for lib.audio.effect's EqState: the same on/off state and preset
 * list selection.
 */
public class EqState {

    /**
     * Both values are read once, when this class first initialises.
     */
    public static boolean eqOpen = lib.audio.effect.util.EqState.enabled;
    public static int selectedPresetIndex = lib.audio.effect.util.EqState.selectedIndex;

    public static void setEqOpen(boolean open) {
        lib.audio.effect.util.EqState.setEnabled(open);
    }

    public static void setSelectedPresetIndex(int index) {
        lib.audio.effect.util.EqState.setSelectedIndex(index);
    }
}
