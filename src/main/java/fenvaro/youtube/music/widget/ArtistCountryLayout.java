/*
 * Inflates a row of four country tabs into this RelativeLayout and keeps the selected tab index in
 * selectedPosition. The selected tab is painted with online_tab_selected and the rest with
 * online_tab_normal. One CountryTabClickListener built with this layout serves all four tabs. The
 * static helpers take the layout explicitly, letting outside code change the index, read the
 * stored CountryClickListener and repaint. getCountry turns the index into a code string.
 */
package fenvaro.youtube.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fenvaro.youtube.music.R;

import unnamed.CountryClickListener;
import unnamed.CountryTabClickListener;

public class ArtistCountryLayout extends RelativeLayout {

    public TextView tabAll;
    public TextView tabWest;
    public TextView tabJapan;
    public TextView tabKorea;
    /**
     * Array order fixes the index: 0 all, 1 west, 2 Japan, 3 Korea, matching the cases in
     * getCountry.
     */
    public TextView[] tabs;

    /**
     * Starts at 0, so a new layout shows the all tab selected and getCountry returns "".
     */
    public int selectedPosition = 0;
    public CountryClickListener countryListener;

    public ArtistCountryLayout(Context context) {
        super(context);
        initView(context);
    }

    public ArtistCountryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArtistCountryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only stores the index; the tabs keep their old backgrounds until refreshTabs or
     * updateTabBackgrounds runs.
     */
    public static int setSelectedPosition(ArtistCountryLayout layout, int position) {
        layout.selectedPosition = position;
        return position;
    }

    public static CountryClickListener getCountryListener(ArtistCountryLayout layout) {
        return layout.countryListener;
    }

    public static void refreshTabs(ArtistCountryLayout layout) {
        layout.updateTabBackgrounds();
    }

    public final void initView(Context context) {
        // inflateViews must run first, because painting and click binding both read the tab fields
        // it fills.
        inflateViews(context);
        updateTabs();
        bindTabClicks();
    }

    public final void inflateViews(Context context) {
        View view = View.inflate(context, R.layout.online_artist_country, this);

        tabAll = view.findViewById(R.id.online_tab_all);
        tabWest = view.findViewById(R.id.online_tab_west);
        tabJapan = view.findViewById(R.id.online_tab_jp);
        tabKorea = view.findViewById(R.id.online_tab_kr);

        tabs = new TextView[]{tabAll, tabWest, tabJapan, tabKorea};
    }

    public final void bindTabClicks() {
        CountryTabClickListener listener = new CountryTabClickListener(this);
        tabAll.setOnClickListener(listener);
        tabWest.setOnClickListener(listener);
        tabJapan.setOnClickListener(listener);
        tabKorea.setOnClickListener(listener);
    }

    public final void updateTabs() {
        updateTabBackgrounds();
    }

    /**
     * An index outside 0 to 3 matches no tab, leaving all four painted normal.
     */
    public final void updateTabBackgrounds() {
        for (int i = 0; i < tabs.length; i++) {
            if (i == selectedPosition) {
                tabs[i].setBackground(getContext().getResources().getDrawable(R.drawable.online_tab_selected));
            } else {
                tabs[i].setBackground(getContext().getResources().getDrawable(R.drawable.online_tab_normal));
            }

        }
    }


    public int getCountryPositon() {
        return selectedPosition;
    }

    public String getCountry() {
        // Index 0 and any out-of-range index both give "", so the all tab and an unknown index
        // cannot be told apart from the result.
        switch (selectedPosition) {
            case 0:
                return "";
            case 1:
                return "WEST";
            case 2:
                return "JP";
            case 3:
                return "KR";
            default:
                return "";
        }
    }

    public void setCountryClickListener(CountryClickListener countryClickListener) {
        this.countryListener = countryClickListener;
    }
}
