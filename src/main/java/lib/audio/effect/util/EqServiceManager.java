/*
 * A process-wide singleton that holds one EqService reference. getService returns null whenever no
 * service is registered, so callers must check for null before each call.
 */
package lib.audio.effect.util;

/**
 * Holds the playback service's equalizer while it runs; the screens talk to it through here.
 */
public class EqServiceManager {

    /**
     * What the preset list and the ten-band editor ask of the service. Levels are whole steps
     * (dB), strengths 0..1000.
     */
    public interface EqService {
        void setEffectEnabled(boolean enabled);

        void setPresetIndex(int index);

        void setPresetLevels(int[] levels);

        void setPresetId(int presetId);

        void setBandLevels(int[] levels);

        /**
         * Unlike setBandLevels, this changes one band, with the index and level given as shorts.
         */
        void setBandLevel(short band, short level);

        void setBassStrength(int strength);

        void setVirtualizerStrength(int strength);
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final EqServiceManager instance = new EqServiceManager();
    private EqService service;

    public static EqServiceManager getInstance() {
        return instance;
    }

    public EqService getService() {
        return service;
    }

    /**
     * The service registers itself when it starts and passes null when it stops.
     */
    public void setService(EqService service) {
        this.service = service;
    }
}
