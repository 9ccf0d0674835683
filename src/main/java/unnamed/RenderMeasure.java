/*
 * Keeps the last video size, rotation and aspect mode set on it, all plain ints. doMeasure turns
 * the parent's measure specs into a width and height that callers then read with the two getters.
 */
package unnamed;

import android.view.View;

/**
 * Works out a render view's size from the space it is given, the video's size and rotation, and
 * the aspect ratio: FIT shows the whole video, FILL covers the space and crops, STRETCH takes the
 * space as it is, RATIO_16_9 and RATIO_4_3 fit that shape, ORIGINAL keeps the video's pixels.
 */
public class RenderMeasure {
    public static final int FIT = 0;
    public static final int FILL = 1;
    public static final int STRETCH = 2;
    public static final int RATIO_16_9 = 3;
    public static final int RATIO_4_3 = 4;
    public static final int ORIGINAL = 5;

    private int aspectRatio = FIT;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private int measureWidth;
    private int measureHeight;

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setSurfaceSize(int width, int height) {
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setVideoRotation(int degree) {
        videoRotation = degree;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        measureWidth = width;
        measureHeight = height;
        // At 90 or 270 degrees the picture is fitted with its sides swapped, and the result is
        // swapped back at the end to match the unrotated surface.
        boolean turned = videoRotation == 90 || videoRotation == 270;
        float w = turned ? videoHeight : videoWidth;
        float h = turned ? videoWidth : videoHeight;
        if (aspectRatio == RATIO_16_9) {
            w = 16;
            h = 9;
        } else if (aspectRatio == RATIO_4_3) {
            w = 4;
            h = 3;
        }
        // While no video size is known, the spec sizes from getDefaultSize stay as the result.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (aspectRatio == ORIGINAL) {
            measureWidth = (int) w;
            measureHeight = (int) h;
        } else if (aspectRatio != STRETCH) {
            // For FIT and the fixed ratios, a wider picture keeps the width and a taller one keeps
            // the height; FILL does the reverse. For example, FIT in a 1080x1920 box with a
            // 1920x1080 video: 1.78 > 0.56, so the height becomes 1080*1080/1920 = 607. FILL in
            // the same box keeps the height, giving a width of 1920*1920/1080 = 3413, which
            // overflows and crops.
            boolean wider = w / h > (float) width / height;
            if (wider == (aspectRatio != FILL)) {
                measureHeight = (int) (width * h / w);
            } else {
                measureWidth = (int) (height * w / h);
            }
        }
        if (turned) {
            int swap = measureWidth;
            measureWidth = measureHeight;
            measureHeight = swap;
        }
    }

    public int getMeasureWidth() {
        return measureWidth;
    }

    public int getMeasureHeight() {
        return measureHeight;
    }
}
