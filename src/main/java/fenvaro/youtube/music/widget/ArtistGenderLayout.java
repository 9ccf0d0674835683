/*
 * Uses the same tab pattern with three tabs, all, male and female, inflated from
 * online_artist_gender. selectedPosition indexes the tabs array and drives the backgrounds. One
 * GenderTabClickListener serves every tab, and the static helpers let outside code set the index,
 * read the stored listener and repaint. The stored listener is typed CountryChangeListener.
 */
package fenvaro.youtube.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fenvaro.youtube.music.R;

import unnamed.CountryChangeListener;
import unnamed.GenderTabClickListener;

public class ArtistGenderLayout extends RelativeLayout {

    public TextView tabAll;
    public TextView tabMale;
    public TextView tabFemale;
    /**
     * Index 0 is all, 1 male and 2 female; getGender uses the same numbering.
     */
    public TextView[] tabs;

    public int selectedPosition = 0;
    public CountryChangeListener genderListener;

    public ArtistGenderLayout(Context context) {
        super(context);
        initView(context);
    }

    public ArtistGenderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArtistGenderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the position it stored and does not repaint, so follow it with refreshTabs to make
     * the highlight match.
     */
    public static int setSelectedPosition(ArtistGenderLayout layout, int position) {
        layout.selectedPosition = position;
        return position;
    }

    public static CountryChangeListener getGenderListener(ArtistGenderLayout layout) {
        return layout.genderListener;
    }

    public static void refreshTabs(ArtistGenderLayout layout) {
        layout.updateTabBackgrounds();
    }

    /**
     * The order is required: the paint and click steps dereference the tab fields that
     * inflateViews sets.
     */
    public final void initView(Context context) {
        inflateViews(context);
        updateTabs();
        bindTabClicks();
    }

    public final void inflateViews(Context context) {
        View view = View.inflate(context, R.layout.online_artist_gender, this);

        tabAll = view.findViewById(R.id.online_tab_all);
        tabMale = view.findViewById(R.id.online_tab_male);
        tabFemale = view.findViewById(R.id.online_tab_female);

        tabs = new TextView[]{tabAll, tabMale, tabFemale};
    }

    public final void bindTabClicks() {
        GenderTabClickListener listener = new GenderTabClickListener(this);
        tabAll.setOnClickListener(listener);
        tabMale.setOnClickListener(listener);
        tabFemale.setOnClickListener(listener);
    }

    public final void updateTabs() {
        updateTabBackgrounds();
    }

    /**
     * An index outside 0 to 2 leaves every tab with the normal background.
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

    public String getGender() {
        // Index 0 and any out-of-range index both give "", so the all tab and an unknown index
        // give the same result.
        switch (selectedPosition) {
            case 0:
                return "";
            case 1:
                return "MALE";
            case 2:
                return "FEMALE";
            default:
                return "";
        }
    }

    public void setGenderClickListener(CountryChangeListener countryClickListener) {
        this.genderListener = countryClickListener;
    }
}
