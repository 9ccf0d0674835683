/*
 * Callbacks from the trim range bar, each given the bar, the thumb's index and its position. An
 * implementer tells which thumb moved by the index and which phase of the move it is by the
 * method.
 */
package unnamed;

import com.fenvaro.video.trimmer.TrimmerRangeSeekBarView;

/** Told where a thumb of the trim range bar stands, in percent of the bar. */
public interface OnRangeSeekBarListener {
    void onCreate(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value);
}
