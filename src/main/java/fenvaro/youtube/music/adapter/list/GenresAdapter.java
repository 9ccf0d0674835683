/*
 * Shows each GenreData's name and gives its row an icon chosen by the row's adapter position, not
 * by anything in the genre itself. Reordering or filtering the list therefore changes which icon a
 * genre gets.
 */
package fenvaro.youtube.music.adapter.list;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fenvaro.base.youtubeplayer.model.GenreData;
import fenvaro.youtube.music.R;

import java.util.List;

public class GenresAdapter extends BaseQuickAdapter<GenreData, BaseViewHolder> {


    public GenresAdapter(@LayoutRes int layoutResId, @Nullable List<GenreData> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GenreData item) {

        helper.setText(R.id.online_genre_name,item.name);

        setGenreIcon(helper);
    }

    public final void setGenreIcon(BaseViewHolder helper) {
        // The icon number is the position plus one: position 0 selects online_genre_icon_1 and
        // position 4 selects online_genre_icon_5.
        int index = helper.getAdapterPosition();
        // Only positions 0 to 11 have a case. Position 12 onwards, or NO_POSITION (-1), sets no
        // image, so the view keeps whatever image it already had from the layout or a recycled
        // row.
        switch (index) {
            case 0:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_1);
                break;
            case 1:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_2);
                break;
            case 2:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_3);
                break;
            case 3:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_4);
                break;
            case 4:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_5);
                break;
            case 5:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_6);
                break;
            case 6:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_7);
                break;
            case 7:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_8);
                break;
            case 8:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_9);
                break;
            case 9:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_10);
                break;
            case 10:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_11);
                break;
            case 11:
                helper.setImageResource(R.id.online_genre_icon, R.drawable.online_genre_icon_12);
                break;
        }
    }
}
