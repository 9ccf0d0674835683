/*
 * Looks up the tapped genre in the adapter and opens its detail through
 * GenresActivity.startDetail, with the name, the hot and new list ids and the genre id. A null
 * item is ignored.
 */
package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.base.youtubeplayer.model.GenreData;
import fenvaro.youtube.music.activity.GenresActivity;

public class GenreItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    private final GenresActivity activity;

    public GenreItemClickListener(GenresActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GenreData genre = (GenreData) adapter.getItem(position);
        if (genre != null) activity.startDetail(genre.name, genre.hot_list_id, genre.new_list_id, genre.id);
    }
}
