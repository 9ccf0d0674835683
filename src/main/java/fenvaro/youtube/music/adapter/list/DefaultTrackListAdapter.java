/*
 * Binds BaseData track rows from BaseStateAdapter's list, putting the title into the text view and
 * the thumbnail URL into the icon image, with the default thumbnail resource.
 */
package fenvaro.youtube.music.adapter.list;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.BaseData;
import fenvaro.youtube.music.R;

import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ImageLoader;

public class DefaultTrackListAdapter extends BaseStateAdapter {

    public DefaultTrackListAdapter(@LayoutRes int layoutResId, @Nullable List<BaseData> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseData item) {
        // A null item is skipped, so nothing in that row is rebound.
        if(item != null){
            bindTrack(helper, item.title, item.thumbnails_url);
        }

    }

    public final void bindTrack(BaseViewHolder helper, String title, String thumbnailUrl) {
        helper.setText(R.id.item_music, title);

        ImageView thumbnails = helper.getView(R.id.item_icon);

        // Taps on the more button go to the adapter's item-child click listener rather than to the
        // row click.
        helper.addOnClickListener(R.id.item_more);

        ImageLoader.loadImage(mContext,thumbnailUrl, R.drawable.online_default_thumbnail,
                thumbnails,ActivityHelper.dp2px(mContext,60),ActivityHelper.dp2px(mContext,60));

    }
}
