/*
 * Constants that mirror view ids from app.R under identical names, for findViewById-style lookups.
 * Each field is copied from R when this class initializes, so it always equals the generated id. A
 * new view id needs a new field here with the same R.id name.
 */
package app.core.res;

import app.R;

public final class ViewIds {
    public static final int action_icon = R.id.action_icon;
    public static final int action_layout = R.id.action_layout;
    public static final int artwork = R.id.artwork;
    public static final int card_thumbnail = R.id.card_thumbnail;
    public static final int card_title_text = R.id.card_title_text;
    public static final int content_frame = R.id.content_frame;
    public static final int cover_image = R.id.cover_image;
    public static final int detail_text = R.id.detail_text;
    public static final int duration_text = R.id.duration_text;
    public static final int empty_panel = R.id.empty_panel;
    public static final int empty_text = R.id.empty_text;
    public static final int header = R.id.header;
    /**
     * header_recycler_view, title_recycler_view and recycler_view are three distinct ids; each
     * finds a view only in a layout that declares that exact id.
     */
    public static final int header_recycler_view = R.id.header_recycler_view;
    public static final int icon = R.id.icon;
    public static final int message_text = R.id.message_text;
    public static final int overlay_frame = R.id.overlay_frame;
    public static final int playback_item = R.id.playback_item;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_title_text = R.id.progress_title_text;
    public static final int recycler_view = R.id.recycler_view;
    public static final int refresh_layout = R.id.refresh_layout;
    public static final int search_field = R.id.search_field;
    public static final int search_input = R.id.search_input;
    public static final int secondary_image = R.id.secondary_image;
    /**
     * The seven numbered stat ids are separate fields with no array over them, so code that fills
     * them in turn has to name each one.
     */
    public static final int stat_text_1 = R.id.stat_text_1;
    public static final int stat_text_2 = R.id.stat_text_2;
    public static final int stat_text_3 = R.id.stat_text_3;
    public static final int stat_text_4 = R.id.stat_text_4;
    public static final int stat_text_5 = R.id.stat_text_5;
    public static final int stat_text_6 = R.id.stat_text_6;
    public static final int stat_text_7 = R.id.stat_text_7;
    public static final int status = R.id.status;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int thumbnail = R.id.thumbnail;
    public static final int title_recycler_view = R.id.title_recycler_view;
    public static final int title_text = R.id.title_text;
    public static final int toolbar = R.id.toolbar;
}
