/*
 * A search result list adapter that shows three kinds of rows (song, artist, album) in one
 * RecyclerView and supplies fast-scroll section letters for them. The base adapter calls convert
 * for each visible row, and convert picks the fields and artwork from whichever payload the item's
 * type selects. getSectionName reads the same type-dependent title, so both methods must agree on
 * which payload goes with which type code.
 */
package com.ralvoza.equalizerplayer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.SearchItem;
import unnamed.ServiceBinder;

/**
 * @Description 搜索列表adapter
 */
public class SearchAdapter extends BaseItemDraggableAdapter<SearchItem,BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Used as the context for duration formatting and artist labels; convert binds nothing while
     * it is null.
     */
    public Activity activity;

    public SearchAdapter(Activity activity,int layoutResId, ArrayList<SearchItem> data) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    public void convert(BaseViewHolder helper, SearchItem item) {

        // Items whose type is not 0, 1 or 2, or whose matching payload is null, fall through every
        // branch, so the row's views are left as they were.
        if(item!=null&&activity!=null){
            // item type: 0 = song, 1 = artist, 2 = album
            if(item.getType()==0&&item.getSong()!=null){

                helper.setText(R.id.txt_view_title, item.getSong().getTitle());
                helper.setText(R.id.txt_view_second_line, item.getSong().getArtist());
                // Duration is held in milliseconds and formatted as whole seconds, e.g. 215000 ms
                // becomes 215.
                helper.setText(R.id.duration_text_view, AppUtils.formatDuration(activity,item.getSong().getDuration() / 1000L));
                helper.setVisible(R.id.duration_text_view,true);

                // Song artwork is looked up from both the song id and its album id, unlike album
                // rows below, which use the album id only.
                String song_uri= ServiceBinder.getArtworkUri(item.getSong().getId(),item.getSong().getAlbumId()).toString();

                ImageRequest requestBuilder;
                requestBuilder= ImageLoader.with(MyApplication.getContext())
                        .load(song_uri)
                        .placeholder(R.drawable.placeholder_disk_210);

                requestBuilder
                        .error(R.drawable.placeholder_disk_210)
                        .into((ImageView) helper.getView(R.id.albumArt));
            }else if(item.getType()==1&&item.getArtist()!=null){
                helper.setText(R.id.txt_view_title, item.getArtist().getName());
                helper.setText(R.id.txt_view_second_line, ServiceBinder.makeArtistLabel(activity,item.getArtist().getAlbumCount(),item.getArtist().getTrackCount(),false));
                // Artist and album rows hide the duration view, so song rows must make it visible
                // again when a recycled holder is reused.
                helper.setVisible(R.id.duration_text_view,false);

                // Artist rows always show a fixed drawable and start no image load.
                helper.setImageResource(R.id.albumArt,R.drawable.art_default_artist);

            }else if(item.getType()==2&&item.getAlbum()!=null){
                helper.setText(R.id.txt_view_title, item.getAlbum().getTitle());
                helper.setText(R.id.txt_view_second_line, item.getAlbum().getArtist());
                helper.setVisible(R.id.duration_text_view,false);

                Uri album_uri= ServiceBinder.getAlbumArtUri(item.getAlbum().getId());
                ImageRequest requestBuilder;
                requestBuilder= ImageLoader.with(MyApplication.getContext())
                        .load(album_uri)
                        .placeholder(R.drawable.placeholder_album_74);

                requestBuilder
                        .error(R.drawable.placeholder_album_74)
                        .into((ImageView) helper.getView(R.id.albumArt));
            }
        }


    }

    @Override
    public void replaceData(Collection<? extends SearchItem> data) {
        // Delegates unchanged to the base adapter.
        super.replaceData(data);
    }

    @Override
    public String getSectionName(int position) {
        // The check allows position equal to size, which get(position) rejects; the catch below
        // then leaves a blank section name.
        if(getData()==null||getData().size()==0||position<0||position>getData().size()){
            return "";
        }
        // Blank default returned when no branch matches or the lookup throws.
        Character ch = ' ';
        try {
            if(getData().get(position).getType()==0&&getData().get(position).getSong()!=null) {
                // A null or empty title throws here and the catch keeps the blank default.
                ch = getData().get(position).getSong().getTitle().charAt(0);
            }else if(getData().get(position).getType()==1&&getData().get(position).getArtist()!=null) {
                ch = getData().get(position).getArtist().getName().charAt(0);
            }else if(getData().get(position).getType()==2&&getData().get(position).getAlbum()!=null) {
                ch = getData().get(position).getAlbum().getTitle().charAt(0);
            }
        } catch (Throwable e) {
        }
        // Titles starting with a digit, e.g. "99 Luftballons", are grouped under a single "#"
        // section.
        if (Character.isDigit(ch)){
            return "#";
        }
        return Character.toString(ch);
    }
}
