package unnamed;

/** Posted when the current song was added to or removed from the favourites. */
public class FavoriteChangedEvent {
}
