package unnamed;

/** Posted when playback starts or pauses. */
public class PlayStateEvent {
}
