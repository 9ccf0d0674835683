package unnamed;

/** Posted when the song's title should be shown again. */
public class TitleEvent {
}
