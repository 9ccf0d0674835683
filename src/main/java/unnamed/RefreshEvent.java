package unnamed;

/** Posted when the play modes changed elsewhere. */
public class RefreshEvent {
}
