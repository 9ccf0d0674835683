/*
 * Constants shared by the online music screens, plus a factory for the genre detail screen's
 * intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import fenvaro.youtube.music.activity.GenresDetailActivity;

/**
 * Extras of the online music screens, list types and the reply code of the music-data server.
 */
public class DetailIntents {

    public static final String EXTRA_LIST_TYPE = "list_type";
    public static final String EXTRA_OWNER_ID = "owner_id";
    public static final String EXTRA_SORTABLE = "sortable";
    public static final String EXTRA_PLAYLIST_DATA = "playlist_data";
    public static final String EXTRA_PLAYLIST_TYPE = "playlist_type";
    public static final String EXTRA_ID = "genres_id";
    public static final String EXTRA_PAGE = "genres_page";

    public static final int TYPE_FAVORITE = 0;
    public static final int TYPE_RECENT = 1;

    public static final int SUCCESS_CODE = 200;

    /**
     * Packs the name, the hot and new playlist ids, the genre id and the page. The first three
     * keys are literals here rather than constants, so the reading side must use the same strings.
     */
    public static Intent newGenresDetailIntent(Context context, String name, String hotId, String newId, String genreId, int page) {
        Intent intent = new Intent(context, GenresDetailActivity.class);
        intent.putExtra("genres_detail", name);
        intent.putExtra("genres_hot_play_id", hotId);
        intent.putExtra("genres_new_play_id", newId);
        intent.putExtra(EXTRA_ID, genreId);
        intent.putExtra(EXTRA_PAGE, page);
        return intent;
    }
}
