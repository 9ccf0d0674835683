package eq.audio.effect.util;

/**
 * Holds the playback service's five-band equalizer while it runs.
 */
public class EqServiceManager {

    /**
     * What the five-band editor asks of the service. Levels are millibels (-1500..1500),
     * strengths 0..1000, built-in presets the platform equalizer's.
     */
    public interface EqController {
        void setEqEnabled(boolean enabled);

        void setBandLevel(short band, int level);

        void setBassStrength(int strength);

        void setVirtualizerStrength(int strength);

        void applyBandLevels(int[] levels);

        void setBuiltinPreset(int presetId);

        void updateBandLevels(int[] levels);
    }

    private static final EqServiceManager instance = new EqServiceManager();
    private EqController controller;

    public static EqServiceManager getInstance() {
        return instance;
    }

    public EqController getController() {
        return controller;
    }

    /**
     * The service registers itself when it starts and passes null when it stops.
     */
    public void setController(EqController controller) {
        this.controller = controller;
    }
}
