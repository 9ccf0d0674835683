/*
 * Wraps a TextureView as a video render target that passes SurfaceTexture lifecycle events to a
 * render callback, wrapping each texture in a target whose bindPlayer gives a Surface to a player.
 * When takeOverSurfaceTexture is set, onSurfaceTextureDestroyed keeps the texture instead of
 * letting the view free it, and a later bindPlayer puts that kept texture back on the view. Sizing
 * goes through RenderMeasure, and rotation is applied by rotating the whole view. release frees
 * the kept texture and the last Surface, then detaches the listener.
 */
package com.fenvaro.coplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.lang.ref.WeakReference;

import unnamed.IPlayer;
import unnamed.IRender;
import unnamed.RenderMeasure;

public class CoTextureView extends TextureView implements IRender, TextureView.SurfaceTextureListener
{
    public final String tag= CoTextureView.class.getSimpleName();

    public boolean released;
    public RenderMeasure sizeHelper;
    public IRender.IRenderCallback renderCallBack;
    /**
     * Last Surface given to a player by bindPlayer; it is released and replaced when the kept
     * texture is rebound, and released in release.
     */
    public Surface surface;
    /**
     * Holds a texture only when onSurfaceTextureDestroyed ran with takeover on; bindPlayer reads
     * it to decide whether to reattach.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Decides both whether onSurfaceTextureDestroyed keeps the texture and which branch bindPlayer
     * takes.
     */
    public boolean takeOverSurfaceTexture;

    public CoTextureView(Context context)
    {
        this(context, null);
    }

    public CoTextureView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CoTextureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        sizeHelper= new RenderMeasure();
        setSurfaceTextureListener(this);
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
        // Each resource is nulled after release, so a second call to release skips what is already
        // freed.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        // After this, texture events from the view no longer reach the render callback.
        setSurfaceTextureListener(null);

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
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height)
    {
        if (width <= 0 || height <= 0) return;

        sizeHelper.setVideoSize(width, height);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree)
    {
        // The helper records the degree for measuring, and setRotation turns the drawn view by the
        // same amount.
        sizeHelper.setVideoRotation(degree);
        setRotation(degree);
    }

    @Override
    public void onDetachedFromWindow()
    {
        try
        {
            // On KitKat and older, detaching frees the kept texture and Surface before the super
            // call; newer versions keep them. Any exception is printed and swallowed, so detaching
            // never throws from here.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                release();

            super.onDetachedFromWindow();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sizeHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeHelper.getMeasureWidth(), sizeHelper.getMeasureHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        if (renderCallBack != null)
            renderCallBack.onSurfaceCreated(new SurfaceTextureTarget(CoTextureView.this, surface), width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, int width, int height) {
        // The format argument is passed as zero because texture size events carry no pixel format.
        if (renderCallBack != null)
            renderCallBack.onSurfaceChanged(new SurfaceTextureTarget(CoTextureView.this, surface), 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        if (renderCallBack != null)
            renderCallBack.onSurfaceDestroyed(new SurfaceTextureTarget(CoTextureView.this, surface));

        // The destroyed texture is kept only in takeover mode, for a later bindPlayer to reattach.
        if (takeOverSurfaceTexture) this.surfaceTexture= surface;
        // On KitKat and older this always returns false, so the view does not free the texture.
        // Newer versions return true unless takeover is on; for example, with takeover on API 26
        // the texture is stored and false keeps it usable.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) return false;
        return !takeOverSurfaceTexture;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Returns the texture kept on destruction, which can differ from the view's current
     * getSurfaceTexture.
     */
    public SurfaceTexture getVSurfaceTexture() {
        return surfaceTexture;
    }

    public void setTakeOverSurfaceTexture(boolean takeOverSurfaceTexture) {
        this.takeOverSurfaceTexture = takeOverSurfaceTexture;
    }

    public boolean isTakeOverSurfaceTexture() {
        return takeOverSurfaceTexture;
    }

    /**
     * Binds a player to a texture: either it reattaches the view's kept texture or it gives the
     * player the Surface built at construction.
     */
    private static final class SurfaceTextureTarget implements IRender.IRenderHolder
    {
        public WeakReference<CoTextureView> viewRef;
        public WeakReference<Surface> surfaceRef;
        private final Surface heldSurface;

        public SurfaceTextureTarget(CoTextureView view, SurfaceTexture texture) {
            // Each event creates a new Surface over the texture, held strongly by this holder so
            // it stays live until bindPlayer runs.
            heldSurface= new Surface(texture);
            surfaceRef= new WeakReference<>(heldSurface);
            viewRef= new WeakReference<>(view);
        }

        @Override
        public void bindPlayer(IPlayer player) {
            CoTextureView view= getView();
            // Returns early when there is no player or the view has already been collected.
            if (player == null || surfaceRef == null || view == null)
                return;

            SurfaceTexture surfaceTexture= view.getVSurfaceTexture();
            boolean released= false;
            // SurfaceTexture.isReleased exists only from API 26, so on older versions a non-null
            // kept texture counts as live.
            if (surfaceTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                released= surfaceTexture.isReleased();
            boolean valid= surfaceTexture != null && !released;

            // The takeover path needs a live kept texture and API 16 or later, since
            // setSurfaceTexture arrived in that version.
            if (view.isTakeOverSurfaceTexture() && valid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The view holds a newer texture, so it is released and the kept one is installed;
                // the player is given no new Surface in this branch.
                if (!surfaceTexture.equals(view.getSurfaceTexture())) {
                    view.getSurfaceTexture().release();
                    view.setSurfaceTexture(surfaceTexture);
                } else {
                    // The view already shows the kept texture, so the previous Surface is released
                    // and a fresh one over the same texture goes to the player and the view.
                    Surface oldSurface= view.getSurface();
                    if (oldSurface != null) {
                        oldSurface.release();
                    }
                    Surface newSurface= new Surface(surfaceTexture);
                    player.setSurface(newSurface);
                    view.setSurface(newSurface);
                }
            } else {
                Surface surface= surfaceRef.get();
                // The Surface this holder keeps strongly is still live here, and goes to the player.
                if (surface == null) return;
                player.setSurface(surface);
                view.setSurface(surface);
            }
        }

        /**
         * Returns null once the view has been collected, and bindPlayer then does nothing.
         */
        public CoTextureView getView() {
            if (viewRef != null)
                return viewRef.get();
            else
                return null;
        }

    }

}
