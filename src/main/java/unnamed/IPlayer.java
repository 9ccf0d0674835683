/*
 * Contract through which a render view hands a player either a bare Surface or a SurfaceHolder to
 * draw video on.
 */
package unnamed;

import android.view.Surface;
import android.view.SurfaceHolder;

/** A player that a render view can hand its surface to. */
public interface IPlayer {
    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);
}
