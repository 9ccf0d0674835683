/*
 * Binds the draggable now-playing queue. Each BaseData row shows its title and thumbnail, and the
 * row whose videoId equals PlaybackState.currentVideoId gets the now-playing text colour.
 */
package fenvaro.youtube.music.adapter.list;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.youtube.music.R;

import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ImageLoader;
import unnamed.PlaybackState;

public class NowPlayListAdapter extends BaseItemDraggableAdapter<BaseData, BaseViewHolder> {

    public NowPlayListAdapter(@LayoutRes int layoutResId, @Nullable List<BaseData> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseData item) {
        if(item!=null)
        {

            helper.setText(R.id.online_now_play_title,item.title);

            // Both sides are compared as text, and a missing item videoId becomes "". The
            // highlight reflects the value at bind time, so a change of current track only shows
            // once rows are rebound.
            String nowPlayingVideoId = String.valueOf(PlaybackState.currentVideoId);

            String trackVideoId =item.videoId == null ? "": item.videoId;

            // Each branch sets a colour, so a recycled holder never keeps a highlight from an
            // earlier track.
            if(nowPlayingVideoId.equals(trackVideoId))
                helper.setTextColor(R.id.online_now_play_title,mContext.getResources().getColor(R.color.online_now_playing));
            else
                helper.setTextColor(R.id.online_now_play_title,mContext.getResources().getColor(R.color.online_row_text));


            ImageView thumbnails = helper.getView(R.id.item_icon);

            ImageLoader.loadImage(mContext,item.thumbnails_url, R.drawable.online_default_thumbnail,
                    thumbnails,ActivityHelper.dp2px(mContext,60),ActivityHelper.dp2px(mContext,60));

            // Taps on the more button go to the adapter's item-child click listener.
            helper.addOnClickListener(R.id.online_now_play_more);
        }


    }
}
