/*
 * Contract for a video render view. The player supplies video size, rotation and aspect mode, and
 * the view reports its surface's creation, change and destruction through the callback.
 */
package unnamed;

import android.view.View;

/** A view a player draws its video into, sized by the video and the chosen aspect ratio. */
public interface IRender {

    boolean isReleased();

    View getRenderView();

    void release();

    void setAspectRatio(int aspectRatio);

    void setRenderCallBack(IRenderCallback callBack);

    void setSurfaceSize(int width, int height);

    void setVideoSize(int width, int height);

    void setVideoRotation(int degree);

    /**
     * Surface lifecycle events. Each passes a holder that can bind a player to that surface.
     */
    interface IRenderCallback {
        void onSurfaceCreated(IRenderHolder holder, int width, int height);

        void onSurfaceChanged(IRenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(IRenderHolder holder);
    }

    interface IRenderHolder {
        /**
         * Attaches the given player to the surface that this holder wraps.
         */
        void bindPlayer(IPlayer player);
    }
}
