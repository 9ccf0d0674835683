/*
 * Gesture listener that turns a double tap into an animated zoom on the image view, centered on
 * the tap point.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenvaro.musicwidgetlib.widget.ZoomImageView;

/**
 * Double tap on a ZoomImageView: zooms in to twice its fitted scale around the tap, or back out to
 * the fitted scale when already zoomed.
 */
public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomImageView view;

    public DoubleTapListener(ZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A double tap during a running zoom, or on a view without a drawable, is consumed but
        // ignored.
        if (ZoomImageView.getZooming(view) || view.getDrawable() == null) {
            return true;
        }
        float minScale = ZoomImageView.getMinScale(view);
        // With a minimum of 1.5 and a current scale of 1.5, the target is min(3, 4) = 3. Once the
        // scale reaches 3, the next double tap returns to 1.5.
        float target = view.getScale() < minScale * 2 ? Math.min(minScale * 2, 4f) : minScale;
        // Set before the animation is posted, so taps during it are ignored. The animation starts
        // about one frame (16 ms) later.
        ZoomImageView.setZooming(view, true);
        view.postDelayed(view.new ZoomAnimation(target, e.getX(), e.getY()), 16);
        return true;
    }
}
