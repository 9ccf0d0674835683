/*
 * Contract for a keyed set of covers that share one GroupValue and an owning player. The group
 * fans player events and progress out to every cover.
 */
package unnamed;

import java.util.Collection;

/** The covers over the player's picture, by key, and the values they share. */
public interface CoverGroup {

    void addCover(String key, BaseCover cover);

    void removeCover(String key);

    Collection<BaseCover> getCovers();

    GroupValue getGroupValue();

    void setOwner(PlayerService player);

    void dispatchPlayerEvent(int event);

    void dispatchProgress(int position, int duration);
}
