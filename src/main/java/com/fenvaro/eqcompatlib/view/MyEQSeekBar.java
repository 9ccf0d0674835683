/*
 * Draws a vertical equalizer slider by hand: a rounded track, a progress fill from the thumb down
 * to the track's bottom, a thumb bitmap, a bottom label and, while dragging, a value label above
 * the thumb. Position is kept in currentDegrees as a percent from 0 to 100, where 100 is the top;
 * drawing turns it into pixels along trackLength, and dragging turns finger travel back into
 * percent of view height. Each move reports flag and percent to the listener and can map the
 * percent to an integer in minValue..maxValue. onDraw order matters: drawBar computes trackLength
 * and saves the canvas, drawThumb translates it and sets thumbY, and drawValue restores it.
 */
package com.fenvaro.eqcompatlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.voilet.musicplaypro.R;

import app.musicplayer.ui.BitmapUtils;

public class MyEQSeekBar extends View{

    /**
     * Pixel defaults here are replaced by attribute values in readAttributes when those are
     * present.
     */
    public int topMargin = 100;
    public int bottomTextOffset = 0;
    public int bottomMargin = 200;
    public int barWidth = 20;
    public int sliderWidth = 20;
    public String bottomText;
    public int bottomTextSize = 50;
    public int bottomTextColor = Color.BLACK;
    public int barColor = Color.rgb(61, 82, 89);
    public int progressColor = Color.rgb(90, 189, 220);
    public Drawable thumbDrawable;
    public Drawable disabledThumbDrawable;
    public Drawable pressedThumbDrawable;
    public int barOffset;
    public boolean valueEnabled;
    public int valueTextColor = Color.WHITE;
    public int valueTextSize = 50;
    public int valueOffset;
    /**
     * When set, all three thumb bitmaps are turned 90 degrees after thumbHeight is taken, so
     * thumbHeight stays the unrotated height.
     */
    public boolean rotateBitmaps;


    /**
     * Separate from View.isEnabled; touch handling needs both, and drawing uses only this flag to
     * choose colors and the thumb bitmap.
     */
    public boolean enabled= true;
    /**
     * Updated only while dragging the thumb with valueEnabled on.
     */
    public int currentValue;

    public Paint fillPaint;
    public Paint strokePaint;
    public Paint bottomTextPaint;
    public Paint.FontMetrics fontMetrics;
    public Paint valuePaint;

    public Bitmap thumbBitmap;
    public Bitmap disabledThumbBitmap;
    public Bitmap pressedThumbBitmap;

    public int thumbHeight;
    /**
     * Recomputed by drawBar on every draw as view height minus thumb height and both margins.
     */
    public int trackLength;
    /**
     * Thumb center in view pixels, set in drawThumb and read by the touch hit test and the value
     * label.
     */
    public int thumbY;

    public RectF barRect;
    public RectF progressRect;
    /**
     * Percent from 0 to 100 with 100 at the top; dragging clamps it, but setCurrentDegrees stores
     * any value as given.
     */
    public float currentDegrees= 0;

    public OnProgressListener progressListener;
    public boolean sliding;
    public float lastTouchY;

    /**
     * Only a drag that starts near the thumb changes the value.
     */
    public boolean touchedThumb=true;//触摸的是滑块吗
    public float lastTouchX;


    public int flag;//区别是哪个Seekbar

    public String valueText = "";
    /**
     * Default range is -15 to 15.
     */
    public int minValue = -15;
    public int maxValue = 15;

    public boolean showSign = true;

    /**
     * Stays the identity matrix; thumb placement comes from translating the canvas.
     */
    public Matrix matrix;

    public MyEQSeekBar(Context context) {
        this(context, null);
    }

    public MyEQSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEQSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        barRect= new RectF();
        progressRect= new RectF();
        matrix= new Matrix();

        init(context, attrs, defStyleAttr);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr);
        loadThumbBitmaps();
        initPaints();
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Attributes are read by raw index into the MyEQSeekBar styleable array, so each index
        // must match that array's order.
        TypedArray types= context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyEQSeekBar, defStyleAttr, 0);

        topMargin= (int) types.getDimension(17, topMargin);
        // When the attribute is absent this falls back to 100, not the field's initial 200.
        bottomMargin= (int) types.getDimension(2, 100);
        barWidth= (int) types.getDimension(1, barWidth);
        bottomTextOffset= (int) types.getDimension(4, bottomTextOffset);
        sliderWidth= (int) types.getDimension(6, sliderWidth);
        bottomText= types.getString(3);
        bottomTextSize= (int) types.getDimension(13, bottomTextSize);
        bottomTextColor= types.getColor(12, bottomTextColor);
        barColor= types.getColor(0, barColor);
        progressColor= types.getColor(5, progressColor);
        thumbDrawable= types.getDrawable(14);
        barOffset= (int) types.getDimension(16, barOffset);
        disabledThumbDrawable= types.getDrawable(18);
        pressedThumbDrawable= types.getDrawable(15);

        valueEnabled= types.getBoolean(7, valueEnabled);
        valueTextColor= types.getColor(10, valueTextColor);
        valueTextSize= (int) types.getDimension(11, valueTextSize);
        valueOffset= (int) types.getDimension(9, valueOffset);
        rotateBitmaps= types.getBoolean(8, rotateBitmaps);

        // Null or empty text becomes an empty string, so drawBar always has something to draw.
        if (TextUtils.isEmpty(bottomText))
            bottomText= "";
    }

    public final void loadThumbBitmaps()
    {
        // Each missing attribute drawable is replaced by a bundled default, so all three bitmaps
        // exist before thumbHeight is read.
        if (thumbDrawable == null)
            thumbDrawable= getResources().getDrawable(R.drawable.eq_seekbar_thumb);

        if (disabledThumbDrawable == null)
            disabledThumbDrawable= getResources().getDrawable(R.drawable.eq_seekbar_thumb_disabled);

        if (pressedThumbDrawable == null)
            pressedThumbDrawable= getResources().getDrawable(R.drawable.eq_seekbar_thumb_pressed);

        thumbBitmap= drawableToBitmap(thumbDrawable);
        disabledThumbBitmap= drawableToBitmap(disabledThumbDrawable);
        pressedThumbBitmap= drawableToBitmap(pressedThumbDrawable);
        thumbHeight= thumbBitmap.getHeight();


        if (this.rotateBitmaps)
        {
            thumbBitmap= BitmapUtils.rotateBitmap(thumbBitmap, 90);
            disabledThumbBitmap= BitmapUtils.rotateBitmap(disabledThumbBitmap, 90);
            pressedThumbBitmap= BitmapUtils.rotateBitmap(pressedThumbBitmap, 90);
        }
    }

    public final void initPaints()
    {
        fillPaint= new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(10);

        strokePaint= new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(10);
        strokePaint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setShadowLayer(10, 10, 10, Color.RED);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        bottomTextPaint = new Paint();
        bottomTextPaint.setDither(true);
        bottomTextPaint.setColor(bottomTextColor);
        bottomTextPaint.setTextSize(bottomTextSize);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint= new Paint();
        valuePaint.setDither(true);
        valuePaint.setColor(valueTextColor);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // Cached once from valuePaint; drawValue reads it to place the label.
        fontMetrics= valuePaint.getFontMetrics();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawBar(canvas);//滑轨
        drawThumb(canvas);//滑轨上的滑块
        drawValue(canvas);//滑块上方的文本

    }

    /**
     * 绘制上方 value 文本
     * @param canvas
     */
    public final void drawValue(Canvas canvas)
    {
        // The restore pairs with the save in drawBar and removes drawThumb's translation, so the
        // label is placed in view pixels; it happens only while dragging with labels on.
        if (valueEnabled && sliding) {
            canvas.restore();

            float valueY= thumbY - thumbHeight/2 - (fontMetrics.bottom - fontMetrics.top);
            if (valueY < topMargin + (fontMetrics.bottom - fontMetrics.top))
                valueY= topMargin + (fontMetrics.bottom - fontMetrics.top);

            canvas.drawText(valueText, getWidth()/2, valueY + valueOffset, valuePaint);
        }
    }

    /**
     * 绘制滑轨
     * @param canvas
     */
    public final void drawBar(Canvas canvas)
    {
        // Despite the X names these are vertical positions: the thumb-center ends of the track,
        // which barOffset stretches past at both ends.
        int bottomX = getParentHeight() - bottomMargin - thumbHeight/2;
        int topX = topMargin + thumbHeight/2;

        barRect.set(
                (getWidth() - barWidth)/2,
                topX - barOffset,
                (getWidth() + barWidth)/2,
                bottomX  + barOffset);

        // Example: height 800, thumb 40, bottomMargin 200, topMargin 100 gives a track of 460
        // pixels.
        trackLength= getParentHeight() - thumbHeight - bottomMargin - topMargin;

        if (this.enabled) {
            fillPaint.setColor(barColor);
        } else
            fillPaint.setColor(barColor);

        canvas.drawRoundRect(barRect, barWidth / 2, barWidth / 2, fillPaint);

        if (enabled) {
            fillPaint.setColor(progressColor);
        } else {
            fillPaint.setColor(barColor);
        }

        // The fill starts at the thumb center and runs to the track bottom; at 50 percent with a
        // 460 track, 40 thumb and topMargin 100, its top is 230+20+100 minus barOffset, or 350
        // minus barOffset.
        progressRect.set(
                (getWidth() - sliderWidth)/2,
                trackLength*(100 - currentDegrees)/100 + thumbHeight/2 + topMargin - barOffset,
                (getWidth() + sliderWidth)/2,
                bottomX  + barOffset);
        canvas.drawRoundRect(progressRect, sliderWidth / 2, sliderWidth / 2, fillPaint);

        //底部文本的 Y坐标
        float bottomTextY = getParentHeight() - bottomMargin/2 + bottomTextOffset;

        // The label baseline is half of bottomMargin above the view bottom, shifted by
        // bottomTextOffset.
        if (bottomText != null)
        {
            canvas.drawText(bottomText, getWidth()/2, bottomTextY, bottomTextPaint);
        }
        // This save is paired with the restore in drawValue, which runs only while dragging with
        // value labels on.
        canvas.save();

    }


    public final void drawThumb(Canvas canvas)
    {
        // Example: 50 percent, track 460, topMargin 100, thumb 40 gives 230+100+20, so thumbY is
        // 350; thumbHeight/2 uses integer division.
        thumbY= (int) ( (100 - currentDegrees)/100 * trackLength + topMargin) + thumbHeight/2;

        if (enabled)
        {
            // Moves the canvas so the bitmap's top-left corner is at the thumb's top, centered
            // horizontally; the translation stays in effect until the restore in drawValue.
            canvas.translate(
                    getWidth()/2 - thumbBitmap.getWidth()/2,
                    topMargin + (100 - currentDegrees)/100 * trackLength);

            if (sliding)
                canvas.drawBitmap(pressedThumbBitmap, matrix, null);
            else
                canvas.drawBitmap(thumbBitmap, matrix, null);

        } else {

            canvas.translate(
                    getWidth()/2 - disabledThumbBitmap.getWidth()/2,
                    topMargin + (100 - currentDegrees)/100 * trackLength);
            canvas.drawBitmap(disabledThumbBitmap, matrix, null);

        }
    }

    /**
     * bitmap变换
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // A null drawable gives null. Otherwise the drawable needs a positive intrinsic size,
        // since createBitmap rejects non-positive dimensions; non-opaque drawables get ARGB_8888
        // and opaque ones RGB_565.
        if (drawable == null)
            return null;

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setOnProgressListener(OnProgressListener listener)
    {
        progressListener= listener;
    }

    public void setBottomText(String bottomText)
    {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (isEnabled() && enabled==true)
        {

            // Stops the parent from intercepting for the rest of the gesture unless a move below
            // gives the gesture back to it.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY= event.getRawY();
                    lastTouchX= event.getRawX();

                    // A touch within thumbHeight/2 plus 30 pixels of thumbY counts as grabbing the
                    // thumb; both branches mark the bar as sliding.
                    if (event.getY() > (thumbY + thumbHeight/2 + 30) || event.getY() < (thumbY - thumbHeight/2 - 30)){
                        touchedThumb=false;
                        sliding = true;
                    }else {
                        touchedThumb=true;
                        sliding = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // If the touch began off the thumb and the finger has moved more than 70 raw
                    // pixels sideways, the parent may take over, for example to scroll
                    // horizontally.
                    if (Math.abs(lastTouchX-event.getRawX())>70&&touchedThumb==false){
                        //获取到父视图，调用requestDisallowInterceptTouchEvent方法设置是否允许父视图拦截以下点击事件
                        Log.d("测试", "MyEQSeekbar 需要 移动~");
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    if (touchedThumb==true){
                        float touchY= event.getRawY();

                        // Raw finger travel becomes percent of view height rather than track
                        // length, with upward movement positive. Example: on an 800 pixel view,
                        // moving up 80 pixels adds 10.
                        currentDegrees+= (lastTouchY - touchY)*1f/getParentHeight() * 100;
                        if (currentDegrees > 100)
                            currentDegrees= 100;
                        if (currentDegrees < 0) {
                            currentDegrees = 0;
                        }

                        if (valueEnabled) {
                            //计算出滑块对应的 value
                            float fraction= currentDegrees / 100;
                            // Example: at 0.9 of range -15..15, (int)(27) - 15 = 12, shown as
                            // "+12"; at 0.5 the result is 0. The scaled offset is never negative,
                            // so the cast rounds it down.
                            currentValue= (int)(fraction * (maxValue - minValue)) +minValue;
                            valueText= currentValue+"";
                            // Only positive values can get a plus sign; zero and negative values
                            // use the plain number.
                            if (currentValue > 0) {//“+”连接
                                if (showSign) {
                                    valueText = "+" + currentValue;
                                }else {
                                    valueText = currentValue + "";
                                }
                            }
                        }
                        notifyProgress();

                        // Resetting the reference after each step makes the next move add only new
                        // travel.
                        lastTouchY= event.getRawY();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    sliding= false;
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    sliding= false;
                    invalidate();
                    break;
                // Other actions, such as extra pointers, end sliding without a redraw.
                default:
                    sliding= false;
                    break;
            }
        }
        // Always consumes the event, even when disabled, so touches never pass through this view.
        return true;
    }

    public final void notifyProgress()
    {
        if (progressListener != null) {
            progressListener.onProgressChanged(flag, currentDegrees);
        }
    }

    /**
     * Returns this view's own height, which every layout calculation here is based on.
     */
    private int getParentHeight()
    {
        return getHeight();
    }

    /**
     * Neither clamped nor reported to the listener; the new position only shows after the redraw.
     */
    public void setCurrentDegrees(float currentDegrees) {
        this.currentDegrees = currentDegrees;
        invalidate();
    }

    public float getCurrentDegrees(){

        return currentDegrees;
    }

    public boolean getIsSliding(){
        return sliding;
    }

    /**
     * 设置滑块对应 value的最大值
     * @param currentValueMax
     */
    public void setCurrentValueMax(int currentValueMax)
    {
        // The min and max setters change only the mapping range; valueText updates on the next
        // drag.
        this.maxValue = currentValueMax;
    }

    /**
     * 设置滑块对应 value的最小值
     * @param currentValueMin
     */
    public void setCurrentValueMin(int currentValueMin)
    {
        this.minValue = currentValueMin;
    }

    /**
     * 是否显示 正号"+"
     * @param isShowSign
     */
    public void setIsShowSign(boolean isShowSign)
    {
        this.showSign = isShowSign;
    }

    public void setFlag(int flag){
        this.flag = flag;
    }

    public int getFlag(){
        return flag;
    }

    public interface OnProgressListener
    {
        void onProgressChanged(int flag,float currentDegrees);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置seekbar是否可以使用
     */
    public void setEnable(boolean isEnable){
        // Changes only this class's flag, not View.setEnabled, and redraws so the colors and thumb
        // bitmap switch.
        this.enabled= isEnable;
        invalidate();
    }

}
