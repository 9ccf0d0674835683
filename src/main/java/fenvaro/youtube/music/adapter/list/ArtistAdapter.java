/*
 * Binds artist rows for a fast-scrolling list, filling the name text and avatar image from each
 * ArtistData, and gives FastScrollRecyclerView a fixed row height and a section label for the
 * scrollbar. Load-state routing comes from ArtistStateAdapter.
 */
package fenvaro.youtube.music.adapter.list;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import fenvaro.base.youtubeplayer.model.ArtistData;
import fenvaro.youtube.music.R;

import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ImageLoader;

public class ArtistAdapter extends ArtistStateAdapter implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter<BaseViewHolder> {

    public ArtistAdapter(@LayoutRes int layoutResId, @Nullable List<ArtistData> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ArtistData item) {
        helper.setText(R.id.online_artist_name, item.name);

        ImageView thumbnails = helper.getView(R.id.online_artist_avatar);

        // The "?param=640y300" suffix is cut from the avatar text before loading; a null avatar is
        // passed on as null, together with the default thumbnail resource.
        ImageLoader.loadImage(mContext, item.avatar == null ? null : item.avatar.replace("?param=640y300",""), R.drawable.online_default_thumbnail,
                thumbnails, ActivityHelper.dp2px(mContext, 60), ActivityHelper.dp2px(mContext, 60));

    }

    @Override
    public int getViewTypeHeight(RecyclerView recyclerView, @Nullable BaseViewHolder viewHolder, int viewType) {
        // Every view type and holder report the same dimension, read from resources.
        return recyclerView.getResources().getDimensionPixelSize(R.dimen.online_artist_row_height);
    }

    @Override
    public String getSectionName(int position) {
        if (getData() == null || getData().size() == 0) {
            return "";
        }

        Character ch = ' ';
        try {
            // Any failure here, such as an out-of-range position, a null name or an empty name,
            // leaves ch as a space, so the label becomes " ".
            ch = getData().get(position).name.charAt(0);
        } catch (Exception ignored) {

        }
        // Examples: "Adele" gives "A", "adele" gives "a" because case is kept, and "2Pac" gives
        // "#".
        if (Character.isDigit(ch))
            return "#";

        return Character.toString(ch);
    }
}
