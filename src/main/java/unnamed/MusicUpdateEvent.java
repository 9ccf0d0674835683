package unnamed;

/** Posted when the play mode or the current song changed. */
public class MusicUpdateEvent {
}
