package fenvaro.youtube.music.adapter.list;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.GenreData;

import java.util.List;

public class GenresAdapter extends BaseQuickAdapter<GenreData, BaseViewHolder> {


    public GenresAdapter(@LayoutRes int layoutResId, @Nullable List<GenreData> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GenreData item) {

        helper.setText(2131296662,item.name);

        setGenreIcon(helper);
    }

    /**
     * Picks the icon by adapter position, not by genre, so reordering the list changes which icon
     * each genre gets.
     */
    public final void setGenreIcon(BaseViewHolder helper) {
        int index = helper.getAdapterPosition();
        // Only positions 0 to 11 have icons; other positions, including NO_POSITION (-1), leave
        // the recycled view's previous image.
        switch (index) {
            case 0:
                helper.setImageResource(2131296658, 2131231026);
                break;
            case 1:
                helper.setImageResource(2131296658, 2131231027);
                break;
            case 2:
                helper.setImageResource(2131296658, 2131231028);
                break;
            case 3:
                helper.setImageResource(2131296658, 2131231029);
                break;
            case 4:
                helper.setImageResource(2131296658, 2131231030);
                break;
            case 5:
                helper.setImageResource(2131296658, 2131231031);
                break;
            case 6:
                helper.setImageResource(2131296658, 2131231032);
                break;
            case 7:
                helper.setImageResource(2131296658, 2131231033);
                break;
            case 8:
                helper.setImageResource(2131296658, 2131231034);
                break;
            case 9:
                helper.setImageResource(2131296658, 2131231035);
                break;
            case 10:
                helper.setImageResource(2131296658, 2131231036);
                break;
            case 11:
                helper.setImageResource(2131296658, 2131231037);
                break;
        }
    }
}
