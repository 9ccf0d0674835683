/*
 * Binds Playlist rows with title, song count and thumbnail. It shows or hides each row's more
 * button according to the deleteMode given at construction.
 */
package fenvaro.youtube.music.adapter.list;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.sub.Playlist;
import fenvaro.youtube.music.R;

import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ImageLoader;
import unnamed.PlaylistManager;

public class PlaylistAdapter extends BaseQuickAdapter<Playlist, BaseViewHolder> {
    /**
     * 0 hides the more button on every row; any other value shows it.
     */
    public int deleteMode;
    public PlaylistAdapter(@LayoutRes int layoutResId, @Nullable List<Playlist> data, int mode) {
        super(layoutResId, data);
        this.deleteMode = mode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Playlist playlist) {
        helper.setText(R.id.item_music, String.valueOf(playlist.getTitle()));

        // Only shows the count view here; a user playlist leaves its visibility as the layout or a
        // previous binding set it.
        if (playlist.getPageType() != PlaylistManager.USER_PLAYLIST_TYPE) {
            helper.setGone(R.id.item_artist, true);
        }

        int num_playlist = playlist.getNumber();
        // Counts above one take the plural string: 2 gives "2 " plus online_songs, while 1 and 0
        // both use the singular online_song.
        helper.setText(R.id.item_artist, num_playlist + " " + mContext.getResources().getString(num_playlist > 1 ? R.string.online_songs : R.string.online_song));

        ImageView thumbnails = helper.getView(R.id.item_icon);

        ImageLoader.loadImage(mContext, playlist.getUrl(), R.drawable.online_default_thumbnail,
                thumbnails, ActivityHelper.dp2px(mContext, 60), ActivityHelper.dp2px(mContext, 60));

        helper.addOnClickListener(R.id.item_more);

        // setGone(id, false) makes the button GONE and setVisible(id, true) makes it VISIBLE; the
        // click listener added above stays registered either way.
        if(deleteMode == 0)
        {
            helper.setGone(R.id.item_more,false);
        } else {
            helper.setVisible(R.id.item_more,true);
        }
    }
}
