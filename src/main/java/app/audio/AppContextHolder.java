package app.audio;

/**
 * Settings shared by the effect wrappers in app.audio.effects.
 */
public class AppContextHolder {

    /**
     * Priority every effect is created with; 0 is the platform's normal priority.
     */
    public static int effectPriority = 0;
}
