/*
 * Draws a vertical letter bar at the right edge, or at the left edge under a right-to-left default
 * locale, and lets the user drag along it to pick a letter. The letter list comes from outside
 * through setLetterList. onSizeChanged fixes a per-letter height that onDraw, isTouchInside and
 * selectLetterAt all use to center the letter column vertically. A press that starts on the bar
 * takes the gesture from the parent, reports touches and letter changes through OnLetterCallback,
 * highlights the chosen letter, and shows it enlarged in a bubble at the view's center until the
 * finger lifts.
 */
package com.fenvaro.letterindex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

public class LetterIndexView extends View {
    private Paint paint;
    private TextPaint textPaint;
    private RectF rect;

    private int viewWidth, viewHeight;
    private float letterHeight;
    private float barWidth;
    private float padding;

    /**
     * These colors stay 0 (fully transparent) when the view is built without attributes.
     */
    private int backgroundColor, textColor, highlightColor;
    private List<Character> letters;
    /**
     * Starts as the zero char and is updated both by touch selection and by setCurrentLetter.
     */
    private char currentLetter;
    private OnLetterCallback callback;
    /**
     * True while the current gesture began inside the bar. It stays true after ACTION_UP until the
     * next ACTION_DOWN recomputes it.
     */
    private boolean touching;
    private boolean showingBubble;

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 20dp gives
     * 40.5, which becomes 40.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews(Context context, AttributeSet attrs) {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint = new Paint();
        rect = new RectF();
        barWidth = dpToPx(20);
        padding = dpToPx(5);
        if (attrs != null) {
            // Index positions come from LetterIndexStyleable, and the text color is taken from the
            // inactive color. The TypedArray has to be recycled once read.
            TypedArray attrArray = context.obtainStyledAttributes(attrs, LetterIndexStyleable.attrs);
            backgroundColor = attrArray.getColor(LetterIndexStyleable.backgroundColor, Color.parseColor("#4d000000"));
            textColor = attrArray.getColor(LetterIndexStyleable.inactiveColor, Color.parseColor("#80ffffff"));
            highlightColor = attrArray.getColor(LetterIndexStyleable.activeColor, ContextCompat.getColor(context, LetterIndexColorRes.defaultActiveColor));
            attrArray.recycle();
        }
    }

    /**
     * Direction follows the default locale, not the view's own layout direction.
     */
    private boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL;
    }

    /**
     * The vertical range covers only the letter column and leaves out the drawn padding; the
     * horizontal range is the bar's width at whichever edge holds it.
     */
    private boolean isTouchInside(float x, float y, float totalHeight) {
        if (y < (viewHeight - totalHeight) / 2 || y > (viewHeight + totalHeight) / 2) {
            return false;
        }

        if (!isRtl()) {
            return x >= viewWidth - barWidth && x <= viewWidth;
        } else {
            return x >= 0 && x <= barWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no letters, nothing is drawn, and onTouchEvent ignores touches as well.
        if (letters == null || letters.isEmpty()) {
            return;
        }

        float totalHeight = letterHeight * letters.size();

        paint.setColor(backgroundColor);
        if (!isRtl()) {
            // The background extends one padding above and below the letter column.
            rect.set(viewWidth - barWidth, (viewHeight - totalHeight) / 2 - padding, viewWidth, (viewHeight + totalHeight) / 2 + padding);
        } else {
            rect.set(0, (viewHeight - totalHeight) / 2 - padding, barWidth, (viewHeight + totalHeight) / 2 + padding);
        }
        // A corner radius of half the bar width gives the bar semicircular ends.
        canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint);

        // The text size is reset here on each draw because the bubble below sets it to 30dp.
        textPaint.setTextSize(dpToPx(12));
        for (int index = 0; index < letters.size(); index++) {
            char c = letters.get(index);

            float textX, textY;
            float textWidth = textPaint.measureText(String.valueOf(c));
            if (!isRtl()) {
                // Centers the glyph horizontally within the bar.
                textX = viewWidth - (barWidth + textWidth) / 2;
            } else {
                textX = (barWidth - textWidth) / 2;
            }

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Ascent is negative, so textHeight equals descent minus the ascent's magnitude.
            // Subtracting half of it in textY puts the baseline where the glyph sits centered in
            // its slot.
            float textHeight = fontMetrics.ascent + fontMetrics.descent;

            textY = (viewHeight - totalHeight) / 2 + index * letterHeight + (letterHeight - textHeight) / 2;

            // The chosen letter is drawn in the highlight color with fake bold; the others use the
            // plain text color and turn bold off.
            if (TextUtils.equals(String.valueOf(c), String.valueOf(currentLetter))) {
                textPaint.setColor(highlightColor);
                textPaint.setFakeBoldText(true);
            } else {
                textPaint.setColor(textColor);
                textPaint.setFakeBoldText(false);
            }

            canvas.drawText(String.valueOf(c), textX, textY, textPaint);
        }

        // The bubble reuses paint, which still holds the background color, and reuses rect, which
        // is centered on the whole view rather than on the bar.
        if (showingBubble) {
            float bubbleSize = dpToPx(60);
            rect.set((viewWidth - bubbleSize) / 2, (viewHeight - bubbleSize) / 2,
                    (viewWidth + bubbleSize) / 2, (viewHeight + bubbleSize) / 2);
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint);

            textPaint.setTextSize(dpToPx(30));
            textPaint.setColor(highlightColor);
            float textX, textY;
            float textWidth = textPaint.measureText(String.valueOf(currentLetter));
            textX = (viewWidth - textWidth) / 2;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.ascent + fontMetrics.descent;
            // Uses the same baseline centering as the bar letters, taken around the view's
            // vertical center.
            textY = (viewHeight - textHeight) / 2;
            canvas.drawText(String.valueOf(currentLetter), textX, textY, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Every letter gets the same slot height however many letters are set, so a short list
        // gives a short bar. With h = 1000 and padding = 10px, the slot height is (1000 - 40) /
        // 28, about 34.29px.
        letterHeight = (1.0f * (h - padding * 4) / 28);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        if (getVisibility() != VISIBLE) {
            return false;
        }

        // Returning false lets touches fall through while there are no letters.
        if (letters == null || letters.isEmpty()) {
            return false;
        }

        float totalHeight = letterHeight * letters.size();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When this ACTION_DOWN returns false, the framework sends the view no more events
                // from the gesture.
                touching = isTouchInside(event.getX(), event.getY(), totalHeight);
                if (touching) {
                    if (callback != null) {
                        callback.onTouched();
                    }
                    selectLetterAt(event.getY(), totalHeight);
                    showingBubble = true;
                    invalidate();
                    // Stops the parent from intercepting, so a vertical drag on the bar is not
                    // taken over as a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // onTouched fires on every move, not only once per gesture.
                    if (callback != null) {
                        callback.onTouched();
                    }
                    selectLetterAt(event.getY(), totalHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hides the bubble and hands interception back to the parent; touching stays true,
                // so the lift is still reported as handled.
                if (touching) {
                    showingBubble = false;
                    invalidate();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return touching;
    }

    private void selectLetterAt(float y, float totalHeight) {
        // Truncates toward zero, so a y up to one slot above the column still maps to 0. With
        // viewHeight 1000, 10 letters and 34.29px slots, the top is about 328.6, and y = 400 gives
        // 71.4 / 34.29 ≈ 2.08, which is index 2.
        int index = (int) ((y - (viewHeight - totalHeight) / 2) / letterHeight);
        // Positions outside the column, reachable during a move, leave the current letter
        // unchanged.
        if (index >= 0 && index < letters.size()) {
            char letter = letters.get(index);
            if (currentLetter != letter) {
                if (callback != null) {
                    callback.onLetterChanged(letter);
                }
            }
            // Runs even when the letter is unchanged, so every move inside the column triggers a
            // redraw.
            setCurrentLetter(letter);
        }
    }

    /**
     * 设置选择的字母
     *
     * @param letter 当前字母
     */
    public void setCurrentLetter(char letter) {
        // Unlike a touch selection, this does not notify the callback.
        this.currentLetter = letter;
        invalidate();
    }

    /**
     * 设置字母列表
     *
     * @param letters 字母列表
     */
    public void setLetterList(List<Character> letters) {
        // Keeps a reference to the caller's list itself. A null or empty list hides the bar and
        // makes the view ignore touches.
        this.letters = letters;
        invalidate();
    }

    /**
     * 设置触摸事件回调
     *
     * @param callback 回调
     */
    public void setOnLetterCallback(OnLetterCallback callback) {
        this.callback = callback;
    }

    /**
     * onTouched fires on an ACTION_DOWN inside the bar and on every move that follows it.
     * onLetterChanged fires only when a touch selects a letter different from the current one.
     */
    public interface OnLetterCallback {
        void onTouched();

        void onLetterChanged(char letter);
    }
}
