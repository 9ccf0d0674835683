/*
 * Turns a tap on an artist row into a DefaultTrackListActivity launch. The launch carries the
 * artist's name as the title, its id as the playlist id, and its avatar URL.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import fenvaro.base.youtubeplayer.model.ArtistData;
import fenvaro.youtube.music.activity.ArtistActivity;
import fenvaro.youtube.music.activity.DefaultTrackListActivity;

/** Opens the artist's videos: list type 2, keyed by the artist's YouTube id. */
public class ArtistItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    private final ArtistActivity activity;

    public ArtistItemClickListener(ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ArtistData artist = (ArtistData) adapter.getItem(position);
        // A null item ends the tap without starting anything, so nothing is launched for a row
        // with no data.
        if (artist == null) return;
        Intent intent = new Intent(activity, DefaultTrackListActivity.class);
        // Every extra is keyed by a plain string, except the list type, which uses the
        // DetailIntents constant.
        intent.putExtra(DetailIntents.EXTRA_LIST_TYPE, 2);
        intent.putExtra("default_library_title", artist.name);
        intent.putExtra("playlist_id", artist.yb_id);
        intent.putExtra("artist_avatar_url", artist.avatar);
        activity.startActivity(intent);
    }
}
