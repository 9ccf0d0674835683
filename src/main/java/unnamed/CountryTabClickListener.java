/*
 * Click handler for the country tabs. It finds the tapped view's index in the layout's tabs,
 * stores it as the selection, redraws the tabs and then notifies the listener.
 */
package unnamed;

import android.view.View;

import fenvaro.youtube.music.widget.ArtistCountryLayout;

public class CountryTabClickListener implements View.OnClickListener {

    private final ArtistCountryLayout layout;

    public CountryTabClickListener(ArtistCountryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        int position = java.util.Arrays.asList(layout.tabs).indexOf(view);
        // A view not in the array gives -1, and a tap on the current tab changes nothing, so the
        // listener fires only on a real change.
        if (position < 0 || position == layout.getCountryPositon()) return;
        ArtistCountryLayout.setSelectedPosition(layout, position);
        ArtistCountryLayout.refreshTabs(layout);
        CountryClickListener listener = ArtistCountryLayout.getCountryListener(layout);
        if (listener != null) listener.onRefresh();
    }
}
