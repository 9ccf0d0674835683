/*
 * Wraps a SurfaceView as a video render target that passes surface lifecycle events to a
 * registered render callback. Each event wraps the holder in a small target whose bindPlayer later
 * gives that holder to a player as its display. Aspect ratio, surface size and video size are
 * stored in a RenderMeasure, and each setter requests a layout so onMeasure applies the helper's
 * computed dimensions. release only sets a flag and does not touch the surface.
 */
package com.fenvaro.coplayer.render;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.ref.WeakReference;

import unnamed.IPlayer;
import unnamed.IRender;
import unnamed.RenderMeasure;

public class CoSurfaceView extends SurfaceView implements IRender, SurfaceHolder.Callback
{
    public final String tag= CoSurfaceView.class.getSimpleName();
    /**
     * Set only by release and read only by isReleased; nothing else in this class checks it.
     */
    public boolean released;
    public RenderMeasure sizeHelper;
    public IRender.IRenderCallback renderCallBack;

    public CoSurfaceView(Context context)
    {
        this(context, null);
    }

    public CoSurfaceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        sizeHelper= new RenderMeasure();

        SurfaceHolder holder= getHolder();
        holder.addCallback(this);
    }

    @Override
    public boolean isReleased()
    {
        return released;
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release()
    {
        released= true;
    }

    @Override
    public void setAspectRatio(int aspectRatio)
    {
        sizeHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void setRenderCallBack(IRender.IRenderCallback callBack) {
        this.renderCallBack = callBack;
    }

    @Override
    public void setSurfaceSize(int width, int height)
    {
        sizeHelper.setSurfaceSize(width, height);

        // The holder's buffer is fixed only when both sides are nonzero; a zero side still updates
        // the helper and triggers a relayout but leaves the buffer size unchanged.
        if (width != 0 && height != 0)
        {
            SurfaceHolder holder= getHolder();
            holder.setFixedSize(width, height);
        }

        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height)
    {
        // Non-positive sizes are dropped, so the previous video size stays in effect and no layout
        // is requested.
        if (width <= 0 || height <= 0) return;

        sizeHelper.setVideoSize(width, height);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // Rotation is only logged here; neither the helper nor the view is rotated.
        Log.e(tag, "SurfaceView not support rotate");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The super call meets the framework's measure contract, and the helper's dimensions then
        // replace whatever it set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sizeHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeHelper.getMeasureWidth(), sizeHelper.getMeasureHeight());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Events that arrive before setRenderCallBack are dropped, so a callback registered later
        // never sees this creation; width and height are passed as zero because the size arrives
        // in surfaceChanged.
        if (renderCallBack != null)
            renderCallBack.onSurfaceCreated(new SurfaceHolderTarget(holder), 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderCallBack != null)
            renderCallBack.onSurfaceChanged(new SurfaceHolderTarget(holder), format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderCallBack != null)
            renderCallBack.onSurfaceDestroyed(new SurfaceHolderTarget(holder));
    }

    /**
     * A new target is built for every event, and its weak reference means it does not keep the
     * holder alive after the view lets it go.
     */
    private static final class SurfaceHolderTarget implements IRender.IRenderHolder
    {
        public WeakReference<SurfaceHolder> holderRef;

        public SurfaceHolderTarget(SurfaceHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void bindPlayer(IPlayer player) {
            // Nothing is bound when the player is null or the holder has already been collected.
            if (player != null && holderRef.get() != null)
                player.setDisplay(holderRef.get());
        }
    }

}
