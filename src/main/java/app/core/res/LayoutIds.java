/*
 * Constants that mirror layout ids from app.R under identical names, so callers can reference
 * layouts through this class. Each value is copied from R when the class initializes, so it always
 * equals the generated id. Adding a layout here means adding a field with the same R.layout name.
 */
package app.core.res;

import app.R;

public final class LayoutIds {
    public static final int coordinator_screen = R.layout.coordinator_screen;
    public static final int frame_container = R.layout.frame_container;
    public static final int frame_content = R.layout.frame_content;
    public static final int frame_host = R.layout.frame_host;
    public static final int frame_list = R.layout.frame_list;
    public static final int linear_header = R.layout.linear_header;
    public static final int linear_progress = R.layout.linear_progress;
    public static final int linear_stats = R.layout.linear_stats;
    public static final int recycler_frame = R.layout.recycler_frame;
    public static final int recycler_title = R.layout.recycler_title;
    public static final int relative_card = R.layout.relative_card;
    public static final int relative_edit = R.layout.relative_edit;
    public static final int relative_thumb = R.layout.relative_thumb;
}
