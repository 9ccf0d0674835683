/*
 * Draws a bitmap as a floating ball inside a window that a WindowManager manages, and turns
 * touches on it into taps, horizontal drags reported to a listener, or vertical drags that move
 * the window itself. attach supplies the layout params and window manager that the touch handling
 * needs, and until it is called every touch is refused. Each gesture locks to one axis once it
 * passes the touch slop. Landscape orientation hides and disables the ball.
 */
package app.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatingBallView extends View {
    private boolean enabled = true;
    private Bitmap bitmap;
    private Matrix matrix;
    private PaintFlagsDrawFilter drawFilter;

    public FloatingBallView(Context context) {
        super(context);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode at the resource's own pixel size with no density scaling, because the matrix set
        // in onSizeChanged does all the fitting to the view.
        options.inScaled = false;
        bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.ic_floating_ball, options);
        matrix = new Matrix();
        // drawBitmap is called with a null paint, so this filter is what turns on antialiasing and
        // bitmap filtering when the matrix scales the image.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps only arrive here when onTouchEvent passed the gesture to super, which
                // happens only if the finger never left the slop. In landscape, enabled is false
                // and taps are dropped.
                if (slidingListener != null && enabled) {
                    slidingListener.onTap();
                }
            }
        });
    }

    private int touchSlop;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private boolean isSliding = false;
    private boolean moved = false;
    private float downRawX;
    private float downRawY;

    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;
    private OnFloatSlidingListener slidingListener;

    public void attach(WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                enabled = true;
                // 竖屏
                setAlpha(1);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                // Alpha 0 leaves the ball in its window but invisible, and with enabled false
                // onTouchEvent also declines every touch until portrait returns.
                enabled = false;
                // 横屏
                setAlpha(0);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped so the matrix is never mapped onto an empty rectangle. For
        // example, a 200x200 bitmap in a 100x150 view is scaled by 0.5 and drawn 100x100, shifted
        // 25 px down.
        if (w > 0 && h > 0) {
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dest = new RectF(0, 0, w, h);
            matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        // Without attach the ball cannot move its window, so it refuses the whole gesture. Because
        // super is not called, no click fires either.
        if (layoutParams == null || windowManager == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moved is reset for each gesture here, while the drag flags are reset on up or
                // cancel instead.
                moved = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - downRawX;
                float y = event.getRawY() - downRawY;

                // Once a direction is latched the slop test is skipped, so small movements keep
                // the drag alive.
                if (Math.abs(x) > touchSlop || Math.abs(y) > touchSlop || horizontalDrag || verticalDrag) {
                    moved = true;
                    // The axis is chosen on the first move past the slop. For example, dx 30 and
                    // dy 10 make it horizontal, and from then on horizontalDrag blocks the
                    // vertical branch, just as verticalDrag blocks this one.
                    if (Math.abs(x) > Math.abs(y) && !verticalDrag) {
                        // 水平方向上滑动距离大，则认为是水平拖动
                        horizontalDrag = true;
                        if (slidingListener != null) {
                            // onDragStart fires once per gesture. onDragMove receives the total
                            // offset from the down point, not a per-event delta.
                            if (!isSliding) {
                                isSliding = true;
                                slidingListener.onDragStart();
                            }
                            slidingListener.onDragMove(x);
                        }
                    } else {
                        // 垂直方向上滑动距离大或者已经进行了垂直拖动
                        if (!horizontalDrag) {
                            verticalDrag = true;
                            // 拖动以改变Y轴坐标
                            layoutParams.y = (int) (event.getRawY() - windowManager.getDefaultDisplay().getHeight() / 2);
                            windowManager.updateViewLayout(this, layoutParams);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSliding = false;
                horizontalDrag = false;
                verticalDrag = false;
                if (slidingListener != null) {
                    // This is called on every up or cancel, including a plain tap, with the raw X
                    // where the finger lifted.
                    slidingListener.onDragEnd(event.getRawX());
                }
                break;
        }
        // Consuming the event once the finger has moved keeps super from treating the up as a
        // click, so a drag never also triggers onTap.
        if (moved) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnFloatSlidingListener(OnFloatSlidingListener listener) {
        slidingListener = listener;
    }

    public interface OnFloatSlidingListener {
        void onTap();
        void onDragStart();
        void onDragMove(float x);
        void onDragEnd(float rawX);
    }
}
