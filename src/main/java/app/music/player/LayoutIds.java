/*
 * Exposes the tempo panel layout id for the player package.
 */
package app.music.player;

import app.R;

public final class LayoutIds {
    public static final int tempoPanel = R.layout.tempo_panel;
}
