/*
 * Two fixed pages, each a new TrackListFragment: page 0 gets list type 6 and the hot id, page 1
 * gets type 7 and the new id, and both get the genre name. Titles are set separately and may be
 * missing.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The genre's hot playlist (list type 6) and new playlist (list type 7), one tab each. */
public class GenresPagerAdapter extends FragmentPagerAdapter {

    private final String hotId;
    private final String newId;
    private final String genresName;
    private String[] titles;

    public GenresPagerAdapter(FragmentManager fm, String hotId, String newId, String genresName, int startPage) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other
        // page stays started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.hotId = hotId;
        this.newId = newId;
        this.genresName = genresName;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the page yet, so a
        // page's arguments are fixed when it is first created.
        return TrackListFragment.newInstance(false, position == 0 ? 6 : 7, position == 0 ? hotId : newId, genresName, false);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null until setTitles is called; after that the array needs at least two entries,
        // or page 1 throws.
        return titles == null ? null : titles[position];
    }
}
