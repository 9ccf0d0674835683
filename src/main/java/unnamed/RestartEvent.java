package unnamed;

/** Asks the main screen to start again (after a language or theme change). */
public class RestartEvent {
}
