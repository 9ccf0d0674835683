package fenvaro.youtube.music.adapter.list;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.sub.Playlist;

import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ImageLoader;
import unnamed.PlaylistManager;

public class PlaylistAdapter extends BaseQuickAdapter<Playlist, BaseViewHolder> {
    public int deleteMode;
    public PlaylistAdapter(@LayoutRes int layoutResId, @Nullable List<Playlist> data, int mode) {
        super(layoutResId, data);
        this.deleteMode = mode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Playlist playlist) {
        helper.setText(2131296568, String.valueOf(playlist.getTitle()));

        // Only shows the count view here; a user playlist leaves its visibility as the layout or a
        // previous binding set it.
        if (playlist.getPageType() != PlaylistManager.USER_PLAYLIST_TYPE) {
            helper.setGone(2131296567, true);
        }

        int num_playlist = playlist.getNumber();
        // Uses the plural string when the count is above 1, so 0 and 1 both take the singular
        // form.
        helper.setText(2131296567, num_playlist + " " + mContext.getResources().getString(num_playlist > 1 ? 2131821100 : 2131821099));

        ImageView thumbnails = helper.getView(2131296569);

        ImageLoader.loadImage(mContext, playlist.getUrl(), 2131231042,
                thumbnails, ActivityHelper.dp2px(mContext, 60), ActivityHelper.dp2px(mContext, 60));

        helper.addOnClickListener(2131296775);

        // Mode 0 hides the child view; any other mode shows it.
        if(deleteMode == 0)
        {
            helper.setGone(2131296775,false);
        } else {
            helper.setVisible(2131296775,true);
        }
    }
}
