/*
 * Draws a two-thumb range selector for video trimming and turns thumb drags into percentage
 * callbacks. onMeasure must run first: it creates both thumb rectangles on the first pass and sets
 * the pixel ranges that pixelToScale and scaleToPixelLeft use. In dispatchTouchEvent, touches that
 * miss both thumbs are first offered to the OnRelateTouchEventCallback. The rest reach
 * onTouchEvent, which picks the closer thumb on down and moves it on each move, keeping the thumbs
 * from crossing and their gap within mMaxWidth. It reports start, seek and stop to the registered
 * OnRangeSeekBarListeners, while onDraw shades the areas outside the thumbs, draws the thumbs in
 * normal or pressed form, and draws lines along the selection.
 */
package com.fenvaro.video.trimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.OnRangeSeekBarListener;
import unnamed.ResourceColors;

public class TrimmerRangeSeekBarView extends View {
    public static final String TAG = TrimmerRangeSeekBarView.class.getSimpleName();

    /**
     * Source-retained int constants naming which thumb an index means; NONE marks that no drag is
     * active.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LeftAndRight {
        int NONE = 0;
        int LEFT = 1;
        int RIGHT = 2;
    }

    /**
     * Cleared after the first onMeasure, so later measure passes keep the thumb rectangles where
     * the user left them.
     */
    public boolean mFirstRun;//是否是第一次执行
    /**
     * Set to the thumb width in onMeasure; it insets the shadows and is subtracted from the right
     * thumb's position when that thumb is released.
     */
    public float mPixelRangeMin;//裁剪框宽度
    public float mPixelRangeMax;//控制点可滑动的最大距离
    /**
     * Holds 100 until onMeasure replaces it with the view width minus two thumb widths, e.g. 1000
     * - 2*40 = 920; pixelToScale divides by it.
     */
    public float mScaleRangeMax;//控制点scale最大范围
    /**
     * Largest allowed gap in pixels between the left thumb's right edge and the right thumb's left
     * edge; it stays 0 until initMaxWidth runs, in which case checkPositionThumb closes any
     * positive gap.
     */
    public float mMaxWidth;//最大裁剪时长对应的位置

    //裁剪区域距视频边框的间距
    public float mThumbWidth, mThumbHeight;
    /**
     * Equal to the thumb height, so onMeasure asks for twice the thumb height plus padding.
     */
    public int mHeightTimeLine;//裁剪框的高度
    //左右控制点
    public Drawable mLeftThumb, mRightThumb;
    /**
     * Null until the first onMeasure; drawing, touch handling and setThumbPosPercentage all read
     * them, so they need a measured view.
     */
    public Rect mLeftThumbBounds, mRightThumbBounds;
    /**
     * Index 0 holds the normal drawable and index 1 the pressed one; drawThumbs picks between them
     * on every draw.
     */
    public Drawable[] mLeftThumbLevels;
    public Drawable[] mRightThumbLevels;
    //阴影部分
    public final Paint mShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    //控制中部的线
    public final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int mLineColor;
    public int mLineColorPressed;
    /**
     * Thumb being dragged, set on ACTION_DOWN and reset to NONE on ACTION_UP or ACTION_CANCEL.
     */
    public int mCurrentThumb = LeftAndRight.NONE;
    public int mViewWidth;



    //接口
    public List<OnRangeSeekBarListener> mListeners;

    public OnRelateTouchEventCallback mOnRelateTouchEventCallback;

    public TrimmerRangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimmerRangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLeftThumbLevels = new Drawable[2];
        mLeftThumbLevels[0] = context.getResources().getDrawable(R.drawable.left_thumb_dark);
        mLeftThumbLevels[1] = context.getResources().getDrawable(R.drawable.left_thumb_dark_pressed);

        mRightThumbLevels = new Drawable[2];
        mRightThumbLevels[0] = context.getResources().getDrawable(R.drawable.right_thumb_dark);
        mRightThumbLevels[1] = context.getResources().getDrawable(R.drawable.right_thumb_dark_pressed);

        // Both thumbs start in normal form; init reads the left thumb's size, so these assignments
        // must come before init().
        mLeftThumb = mLeftThumbLevels[0];
        mRightThumb = mRightThumbLevels[0];
        init();
    }

    private void init() {
        // Thumb size is taken from the left drawable alone and used for both thumbs in all later
        // geometry.
        mThumbWidth = mLeftThumb.getIntrinsicWidth();
        mThumbHeight = mLeftThumb.getIntrinsicHeight();
        mScaleRangeMax = 100;
        mHeightTimeLine = (int) mThumbHeight;//初始化左右控制点以及裁剪框的基本参数
        setFocusable(true);
        setFocusableInTouchMode(true);
        mFirstRun = true;

        //阴影部分
        int mShadowColor = ResourceColors.getColor(getContext(),R.color.shadow_color);
        mShadow.setAntiAlias(true);
        mShadow.setColor(mShadowColor);
        // Alpha is set after the color, so it overrides whatever alpha the shadow color resource
        // carried; 177 of 255 keeps the shade translucent.
        mShadow.setAlpha(177);
        //裁剪框
        mLineColor = ResourceColors.getColor(getContext(),R.color.line_unpressed);
        mLineColorPressed = ResourceColors.getColor(getContext(),R.color.line_pressed);
        mLine.setAntiAlias(true);
        mLine.setColor(mLineColor);
        // The line is 6 pixels wide and drawn at alpha 200 of 255.
        mLine.setStrokeWidth(6);
        mLine.setAlpha(200);
    }

    /**
     * Listeners are called in the order added; adding the same one twice makes it fire twice.
     */
    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Forwards the view's drawable state to the left thumb and requests a redraw only when
        // that drawable reports a change.
        if (mLeftThumb != null) {
            if (mLeftThumb.isStateful()) {
                if (mLeftThumb.setState(getDrawableState())) {
                    invalidateDrawable(mLeftThumb);
                }
            }
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mLeftThumb != null)
            mLeftThumb.jumpToCurrentState();
    }

    //绘制左右控制点
    private void drawThumbs(Canvas canvas) {
        // The pressed flag is set on ACTION_DOWN and cleared on release, so both thumbs show their
        // pressed drawables while either one is dragged.
        if (isPressed()) {
            mLeftThumb = mLeftThumbLevels[1];
            mRightThumb = mRightThumbLevels[1];
        } else {
            mLeftThumb = mLeftThumbLevels[0];
            mRightThumb = mRightThumbLevels[0];
        }
        // Bounds are reapplied each draw because the drawable instance may just have been swapped.
        mLeftThumb.setBounds(mLeftThumbBounds);
        mLeftThumb.draw(canvas);

        mRightThumb.setBounds(mRightThumbBounds);
        mRightThumb.draw(canvas);
    }

    //绘制阴影
    private void drawShadow(Canvas canvas) {
        // draw the translucent rects
        Rect shadowLeftRect = new Rect(getPaddingLeft() + (int) mPixelRangeMin, 0, mLeftThumbBounds.left + getPaddingLeft(), mHeightTimeLine);
        // The left shade spans from one thumb width past the left padding to the left thumb's left
        // edge, over the timeline height; with padding 0, thumbs 40 wide and the left thumb at
        // 200, it covers x 40 to 200.
        canvas.drawRect(shadowLeftRect, mShadow);

        // The right shade spans from the right thumb's right edge to one thumb width before the
        // view's right side.
        Rect shadowRightRect = new Rect(mRightThumbBounds.right, 0, mViewWidth - (int) mPixelRangeMin, mHeightTimeLine);
        canvas.drawRect(shadowRightRect, mShadow);
    }

    /**
     * 如果要更新控制点,必须调用该方法
     * @param index
     * @param value
     */
    public void setThumbPosPercentage(int index, float value) {
        // Only the x offset changes; the thumb keeps top 0 and its width. With mPixelRangeMax 960,
        // a value of 50 puts the left edge at 480. Any other index moves nothing but still
        // invalidates.
        if (index == LeftAndRight.LEFT) {
            float posLeft = scaleToPixelLeft(index, value);
            mLeftThumbBounds.offsetTo((int) posLeft, 0);
        } else if (index == LeftAndRight.RIGHT) {
            float posRight = scaleToPixelLeft(index, value);
            mRightThumbBounds.offsetTo((int) posRight, 0);
        }
        invalidate();
    }

    /**
     * The flag is true while the left thumb is dragged; then an over-wide gap is closed by pulling
     * the right thumb to exactly mMaxWidth past the left thumb. Otherwise the left thumb is pulled
     * in, and subtracting mPixelRangeMin, which equals the thumb width, leaves its right edge
     * exactly mMaxWidth before the right thumb. Each correction is reported as an onSeek for the
     * thumb that moved.
     */
    private void checkPositionThumb(boolean isSeekStop) {
        if (isSeekStop) {
            if (( mRightThumbBounds.left -mLeftThumbBounds.right ) > mMaxWidth) {
                mRightThumbBounds.offsetTo((int) (mLeftThumbBounds.right + mMaxWidth), 0);

                //接口
                onSeek(this, LeftAndRight.RIGHT, pixelToScale(LeftAndRight.RIGHT, mRightThumbBounds.left));
            }
        } else {
            float frag = mRightThumbBounds.left -mLeftThumbBounds.right;
            if (frag > mMaxWidth) {
                mLeftThumbBounds.offsetTo((int) (mRightThumbBounds.left - mMaxWidth - mPixelRangeMin), 0);
                //接口
                onSeek(this, LeftAndRight.LEFT, pixelToScale(LeftAndRight.LEFT, mLeftThumbBounds.left));
            }
        }
    }

    //判断点击的是哪个控制点
    private int getClosestThumb(float x){
        // Find closest handle to touch position
        final int leftDiff = Math.abs(mLeftThumbBounds.centerX() - (int) x);
        final int rightDiff = Math.abs(mRightThumbBounds.centerX() - (int) x);

        // Distances are measured to each thumb's center; a tie goes to the right thumb, and NONE
        // is never returned.
        if (leftDiff >= rightDiff) {
            return LeftAndRight.RIGHT;
        } else {
            return LeftAndRight.LEFT;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches outside both thumb rectangles go to the callback first; if it returns true the
        // event stops here and onTouchEvent never sees it. Touches on a thumb, or ones the
        // callback declines, take normal dispatch.
        if (mOnRelateTouchEventCallback != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            //判断点击的位置是不是左右两个点
            boolean isInnerHandle = mLeftThumbBounds.contains(x, y) || mRightThumbBounds.contains(x, y);
            if (!isInnerHandle) {
                if (mOnRelateTouchEventCallback.onRelateTouchEvent(ev)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录刚按下的位置
                float mDownMotionX = event.getX();
                //哪个控制点被按下
                mCurrentThumb = getClosestThumb(mDownMotionX);
                // The chosen thumb jumps so its center sits under the finger, clamped at x 0;
                // unlike ACTION_MOVE, no check against the other thumb is made here.
                if (mCurrentThumb == LeftAndRight.LEFT) {
                    int pos =(int) (mDownMotionX - (mThumbWidth / 2f));
                    if (pos < 0) {
                        pos = 0;
                    }
                    mLeftThumbBounds.offsetTo(pos, 0);
                    //onSeekStart
                    onSeekStart(this, mCurrentThumb,pixelToScale(mCurrentThumb, mLeftThumbBounds.left));
                } else if (mCurrentThumb == LeftAndRight.RIGHT) {
                    int pos = (int) (mDownMotionX - mThumbWidth / 2f);
                    // Keeps the right thumb inside the view: with width 1000 and thumb width 40,
                    // its left edge stops at 960.
                    if (pos > mViewWidth - mThumbWidth) {
                        pos = (int) (mViewWidth - mThumbWidth);
                    }
                    mRightThumbBounds.offsetTo(pos, 0);
                    //onSeekStart
                    onSeekStart(this, mCurrentThumb, pixelToScale(mCurrentThumb, mRightThumbBounds.left));
                }

                // Setting pressed switches the thumb drawables and the line color on the next
                // draw.
                onPressed(true);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float mDownMotionXMove = event.getX();
                if (mCurrentThumb == LeftAndRight.LEFT) {
                    int pos = (int) (mDownMotionXMove - (mThumbWidth / 2.0f));
                    if (pos < 0) {
                        pos = 0;
                    }
                    mLeftThumbBounds.offsetTo(pos, 0);
                    // Stops the left thumb from crossing: its right edge may touch, but not pass,
                    // the right thumb's left edge.
                    if (mLeftThumbBounds.right > mRightThumbBounds.left) {
                        mLeftThumbBounds.offsetTo(mRightThumbBounds.left - (int) mThumbWidth, 0);
                    }

                    //onSeek
                    onSeek(this, LeftAndRight.LEFT, pixelToScale(LeftAndRight.LEFT, mLeftThumbBounds.left));

                } else if (mCurrentThumb == LeftAndRight.RIGHT) {
                    int pos = (int) (mDownMotionXMove - (mThumbWidth / 2.0f));
                    if (pos > mViewWidth - mThumbWidth) {
                        pos = (int) (mViewWidth - mThumbWidth);
                    }
                    mRightThumbBounds.offsetTo(pos, 0);
                    // Stops the right thumb from crossing: its left edge never goes below the left
                    // thumb's right edge.
                    if (mRightThumbBounds.left < mLeftThumbBounds.right) {
                        mRightThumbBounds.offsetTo(mLeftThumbBounds.right, 0);
                    }

                    //onSeek
                    onSeek(this, LeftAndRight.RIGHT, pixelToScale(LeftAndRight.RIGHT, mRightThumbBounds.left));

                }
                // Runs after the dragged thumb is placed and reported, so a gap correction may
                // move the other thumb and send a second onSeek for it.
                checkPositionThumb(mCurrentThumb == LeftAndRight.LEFT);

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel with no thumb chosen by an earlier down is not consumed.
                if (mCurrentThumb == LeftAndRight.NONE) {
                    return false;
                }
                if (mCurrentThumb == LeftAndRight.LEFT) {
                    onSeekStop(this, LeftAndRight.LEFT, pixelToScale(LeftAndRight.LEFT, mLeftThumbBounds.left));
                } else if (mCurrentThumb == LeftAndRight.RIGHT) {
                    // The right thumb is measured one thumb width left of its edge: at the far
                    // right, (960 - 40) / 920 gives 100.
                    onSeekStop(this, LeftAndRight.RIGHT, pixelToScale(LeftAndRight.RIGHT, mRightThumbBounds.left - mPixelRangeMin));
                }
                mCurrentThumb = LeftAndRight.NONE;
                onPressed(false);
                invalidate();
                break;
            default:
                // Other actions, such as extra pointers going down, are left unconsumed.
                return false;
        }
        return true;
    }

    /**
     * Takes the current gap between the thumbs as the maximum, so call it after measurement and
     * after any setThumbPosPercentage calls; thumbs at 0..40 and 960..1000 give 920. Both
     * positions are then reported as stops, left first.
     */
    public void initMaxWidth() {
        mMaxWidth = mRightThumbBounds.left - mLeftThumbBounds.right;
        //onSeekStop
        onSeekStop(this, LeftAndRight.LEFT, pixelToScale(LeftAndRight.LEFT, mLeftThumbBounds.left));
        onSeekStop(this, LeftAndRight.RIGHT, pixelToScale(LeftAndRight.RIGHT, mRightThumbBounds.left));
    }

    //onDraw
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadow(canvas);//绘制阴影
        drawThumbs(canvas);//绘制左右控制点

        // draw seek bar active range line
        if (isPressed()) {
            mLine.setColor(mLineColorPressed);
        } else {
            mLine.setColor(mLineColor);
        }
        // Two lines span the gap between the thumbs, one at y 0 and one at the thumb's bottom
        // edge, mThumbHeight.
        canvas.drawLine(mLeftThumbBounds.right, 0, mRightThumbBounds.left, 0, mLine);
        canvas.drawLine(mLeftThumbBounds.right, mThumbHeight, mRightThumbBounds.left, mThumbHeight, mLine);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The wanted width is only padding plus the suggested minimum, so a usable width comes
        // from an exact width spec from the parent.
        int mMaxMeasureWidth = getPaddingLeft() + getPaddingRight() + this.getSuggestedMinimumWidth();
        mViewWidth = resolveSizeAndState(mMaxMeasureWidth, widthMeasureSpec, 1);

        int suggestedMinimumHeight = getPaddingBottom() + getPaddingTop() + (int) mThumbHeight + mHeightTimeLine;
        int mViewHeight = resolveSizeAndState(suggestedMinimumHeight, heightMeasureSpec, 1);

        setMeasuredDimension(mViewWidth, mViewHeight);

        // Ranges are recomputed on every measure; with width 1000 and thumb width 40 they give min
        // 40, max 960 and scale range 920.
        mPixelRangeMin = mThumbWidth;
        mPixelRangeMax = mViewWidth - mPixelRangeMin;
        mScaleRangeMax = mPixelRangeMax - mPixelRangeMin;

        //左右控制点所处的位置
        if (mFirstRun) {
            // The first layout puts the left thumb at the far left and the right thumb flush with
            // the right edge.
            mLeftThumbBounds = new Rect(0, 0, mLeftThumb.getIntrinsicWidth(), mLeftThumb.getIntrinsicHeight());
            mRightThumbBounds = new Rect((int) mPixelRangeMax, 0, mViewWidth, mRightThumb.getIntrinsicHeight());
            mFirstRun = false;
        }
    }

    private float scaleToPixelLeft(int index, float scale) {
        // Maps a 0-100 value onto 0..mPixelRangeMax, e.g. 25 of 960 gives 240; both thumbs use the
        // same formula, and any other index gives 0.
        float pixel = (scale * mPixelRangeMax) / 100;
        if (index == LeftAndRight.LEFT) {
            return pixel;
        } else if (index == LeftAndRight.RIGHT) {
            return pixel;
        }
        return 0;
    }

    //像素点转百分比
    private float pixelToScale(int index, float pixelValue) {
        // Divides the pixel offset by mScaleRangeMax, e.g. 460 of 920 gives 50; any index other
        // than LEFT or RIGHT throws.
        float scale = 100 * pixelValue / mScaleRangeMax;
        if (index == LeftAndRight.LEFT) {
            return scale;
        } else if (index == LeftAndRight.RIGHT) {
            return scale;
        }
        throw new IllegalArgumentException("index must be @LeftAndRight");
    }

    private void onCreate(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
        if (mListeners == null) {
            return;
        }
        final Iterator<OnRangeSeekBarListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            OnRangeSeekBarListener item = iterator.next();
            item.onCreate(rangeSeekBarView, index, value);
        }
    }

    private void onPressed(boolean pressed) {
        if (pressed) {
            setPressed(true);
        } else {
            setPressed(false);
        }
    }

    /**
     * Seek events come from ACTION_MOVE and from gap corrections in checkPositionThumb.
     */
    private void onSeek(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
        if (mListeners == null) {
            return;
        }
        final Iterator<OnRangeSeekBarListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            OnRangeSeekBarListener item = iterator.next();
            item.onSeek(rangeSeekBarView, index, value);
        }
    }

    /**
     * Start events are sent only from ACTION_DOWN.
     */
    private void onSeekStart(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
        if (mListeners == null) {
            return;
        }
        final Iterator<OnRangeSeekBarListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            OnRangeSeekBarListener item = iterator.next();
            item.onSeekStart(rangeSeekBarView, index, value);
        }
    }

    /**
     * Stop events come from ACTION_UP, ACTION_CANCEL and initMaxWidth.
     */
    private void onSeekStop(TrimmerRangeSeekBarView rangeSeekBarView, int index, float value) {
        if (mListeners == null) {
            return;
        }
        final Iterator<OnRangeSeekBarListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            OnRangeSeekBarListener item = iterator.next();
            item.onSeekStop(rangeSeekBarView, index, value);
        }
    }

    /**
     * Only one callback is held; setting another replaces it, and null turns the forwarding off.
     */
    public void setOnRelateTouchEventCallback(OnRelateTouchEventCallback onRelateTouchEventCallback) {
        mOnRelateTouchEventCallback = onRelateTouchEventCallback;
    }

    /**
     * Return true to consume a touch that missed both thumbs.
     */
    public interface OnRelateTouchEventCallback {
        boolean onRelateTouchEvent(MotionEvent event);
    }
}
