package fenvaro.youtube.music.adapter.list;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.BaseData;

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

            helper.setText(2131297294,item.title);

            // String.valueOf turns a null id into "null", which never equals a track id since null
            // ids become "".
            String nowPlayingVideoId = String.valueOf(PlaybackState.currentVideoId);

            String trackVideoId =item.videoId == null ? "": item.videoId;

            // Highlights the row of the currently playing video; every row sets a colour so
            // recycled views don't keep the highlight.
            if(nowPlayingVideoId.equals(trackVideoId))
                helper.setTextColor(2131297294,mContext.getResources().getColor(2131099712));
            else
                helper.setTextColor(2131297294,mContext.getResources().getColor(2131099952));


            ImageView thumbnails = helper.getView(2131296569);

            ImageLoader.loadImage(mContext,item.thumbnails_url, 2131231042,
                    thumbnails,ActivityHelper.dp2px(mContext,60),ActivityHelper.dp2px(mContext,60));

            helper.addOnClickListener(2131296953);
        }


    }
}
