/*
 * An immutable description of a floating window, made through its Builder. Unset fields default to
 * an application overlay type, position 0,0 and wrap-content size. Each call to toLayoutParams
 * builds a new WindowManager.LayoutParams from these values, for a window that never takes focus
 * and has a translucent surface.
 */
package unnamed;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/** Where a floating window first stands and how big it is. */
public class FloatingWindowParams {
    public final int type;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    private FloatingWindowParams(Builder builder) {
        type = builder.type;
        x = builder.x;
        y = builder.y;
        width = builder.width;
        height = builder.height;
    }

    public WindowManager.LayoutParams toLayoutParams() {
        // FLAG_NOT_FOCUSABLE keeps key input, such as the keyboard and the back key, with whatever
        // lies underneath, while touches on the window still reach it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchoring at start and top measures x and y from the top-left corner, or from the
        // top-right in right-to-left layouts.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = x;
        params.y = y;
        return params;
    }

    public static class Builder {
        /**
         * This overlay type needs the permission to draw over other apps; setType can choose
         * another type.
         */
        private int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        private int x;
        private int y;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Each build creates a new object from the builder's current values, so one builder can
         * produce several parameter sets.
         */
        public FloatingWindowParams build() {
            return new FloatingWindowParams(this);
        }
    }
}
