/*
 * A click on one genre tag opens that genre's detail screen through GenresActivity.
 */
package unnamed;

import android.view.View;

import fenvaro.base.youtubeplayer.model.GenreData;
import fenvaro.youtube.music.activity.GenresActivity;

import java.util.List;

public class TagClickListener implements View.OnClickListener {

    private final GenresActivity activity;
    private final List<GenreData> genres;
    private final int index;
    private final String name;

    public TagClickListener(GenresActivity activity, List<GenreData> genres, int index, String name) {
        this.activity = activity;
        this.genres = genres;
        this.index = index;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        // The genre is looked up at click time by the index captured at creation, so the list must
        // still hold it then. The shown name comes from the constructor, not from the genre.
        GenreData genre = genres.get(index);
        activity.startDetail(name, genre.hot_list_id, genre.new_list_id, genre.id);
    }
}
