/*
 * Plain int aliases of layout resource ids, so callers can name a layout through this class
 * instead of R.layout.
 */
package com.fenvaro.videoplayer;

/** The player's layouts, by the names its view bindings use. */
public final class LayoutIds {
    public static final int equalizerPanel = R.layout.equalizer_panel;
    public static final int headerList = R.layout.header_list;
    public static final int playbackOptions = R.layout.playback_options;
    public static final int playerControls = R.layout.player_controls;
    public static final int playerFrame = R.layout.player_frame;
    public static final int previewControls = R.layout.preview_controls;
    public static final int progressOverlay = R.layout.progress_overlay;
    public static final int thumbnailCard = R.layout.thumbnail_card;
}
