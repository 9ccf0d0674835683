package app.music.player;

import cn.voilet.musicplaypro.R;

public final class LayoutIds {
    public static final int tempoPanel = R.layout.tempo_panel;
}
