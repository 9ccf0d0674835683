/*
 * The equalizer engine calls back into the screen for the band views, the custom preset, level
 * changes in both directions and turning the bands on or off; band levels travel as int arrays.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** What the equalizer engine asks of the screen that shows the equalizer. */
public interface ActivityCallbacks {
    void loadLayoutForBands();

    EqualizerEntity getCustomEqualizerEntity();

    void updatePresetName();

    void pushEqToService(int[] levels);

    void initBandSeekBars(Context context, View view);

    void refreshEqBars(int[] levels);

    PlaylistRepository createPlaylistRepository(Context context);

    void setBandsEnabled(boolean enabled);

    void vibrateOnChange(int index, int value);
}
