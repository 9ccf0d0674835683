/*
 * Finds which of the layout's tabs was clicked by its place in the tabs array. A view that is not
 * a tab, or the position getCountryPositon reports, does nothing. Any other tab is selected, the
 * tabs are redrawn, and the registered CountryChangeListener, if there is one, is asked to reload.
 */
package unnamed;

import android.view.View;

import fenvaro.youtube.music.widget.ArtistGenderLayout;

public class GenderTabClickListener implements View.OnClickListener {

    private final ArtistGenderLayout layout;

    public GenderTabClickListener(ArtistGenderLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        int position = java.util.Arrays.asList(layout.tabs).indexOf(view);
        if (position < 0 || position == layout.getCountryPositon()) return;
        ArtistGenderLayout.setSelectedPosition(layout, position);
        ArtistGenderLayout.refreshTabs(layout);
        CountryChangeListener listener = ArtistGenderLayout.getGenderListener(layout);
        if (listener != null) listener.onReload();
    }
}
