package unnamed;

/** Posted when another song starts. */
public class SongChangedEvent {
}
