/*
 * Lets the user pick how one list of media is ordered: songs, artists, albums or folders, chosen
 * by the type number given to the constructor. For that type it builds a set of options, each
 * pairing an icon and label with a sort key string, and highlights the option whose key equals the
 * stored setting. Tapping a different option saves its key in SortSettings and broadcasts an
 * action for that list type, and any tap closes the dialog. The window is centred and sized in
 * onStart.
 */
package com.fenvaro.musicplayer5.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.SortAdapter;

import app.musicplayer.ui.SortSettings;
import app.ui.base2.BaseDialog;
import lib.music.ui.sort.SortOption;

import java.util.ArrayList;
import java.util.List;

public class SortDialog extends BaseDialog {
    private List<SortOption> sortItems;
    private RecyclerView recyclerView;
    private SortAdapter adapter;
    /**
     * Accepted values are 0 songs, 1 artists, 2 albums and 4 folders; any other value leaves the
     * option list empty and makes taps do nothing but close the dialog.
     */
    private int sortType;
    /**
     * Stays -1 when the stored key matches no option, so no row is shown as selected.
     */
    private int selectedIndex = -1;
    private Context context;

    public SortDialog(Context context, int type) {
        super(context);
        this.context = context;
        sortType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sort;
    }

    /**
     * Must run after recyclerView is found, since it ends by attaching the adapter to it.
     */
    private void initSortItems() {
        String currentType = null;
        sortItems = new ArrayList<>();
        if (sortType == 0) {
            currentType = SortSettings.getInstance().getSongSort();
            // Keys are sort clauses built from MediaStore column names, with " DESC" added for
            // descending order; for example the first key here is "date_added DESC".
            sortItems.add(new SortOption(R.drawable.ic_sort_add_time, context.getResources().getString(R.string.sort_add_date), MediaStore.Audio.Media.DATE_ADDED + " DESC"));
            sortItems.add(new SortOption(R.drawable.ic_sort_name, context.getResources().getString(R.string.sort_song_name), MediaStore.Audio.Media.TITLE_KEY));
            sortItems.add(new SortOption(R.drawable.ic_sort_album_year, context.getResources().getString(R.string.sort_album_year), MediaStore.Audio.Media.YEAR + " DESC"));
            sortItems.add(new SortOption(R.drawable.ic_sort_singer, context.getResources().getString(R.string.sort_artist_name), MediaStore.Audio.Media.ARTIST));
            sortItems.add(new SortOption(R.drawable.ic_sort_song, context.getResources().getString(R.string.sort_song_duration), MediaStore.Audio.Media.DURATION + " DESC"));
        } else if (sortType == 1) {
            currentType = SortSettings.getInstance().getArtistSort();
            sortItems.add(new SortOption(R.drawable.ic_sort_singer, context.getResources().getString(R.string.sort_artist_name), MediaStore.Audio.Artists.ARTIST_KEY));
            sortItems.add(new SortOption(R.drawable.ic_sort_number, context.getResources().getString(R.string.sort_song_num), MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " DESC"));
        } else if (sortType == 2) {
            currentType = SortSettings.getInstance().getAlbumSort();
            sortItems.add(new SortOption(R.drawable.ic_sort_album_name, context.getResources().getString(R.string.sort_album_name), MediaStore.Audio.Albums.ALBUM_KEY));
            sortItems.add(new SortOption(R.drawable.ic_sort_album_year, context.getResources().getString(R.string.sort_album_year), MediaStore.Audio.Albums.FIRST_YEAR + " DESC"));
            sortItems.add(new SortOption(R.drawable.ic_sort_singer, context.getResources().getString(R.string.sort_artist_name), MediaStore.Audio.Albums.ARTIST));
            sortItems.add(new SortOption(R.drawable.ic_sort_number, context.getResources().getString(R.string.sort_song_num), MediaStore.Audio.Albums.NUMBER_OF_SONGS + " DESC"));
        } else if (sortType == 4) {
            currentType = SortSettings.getInstance().getFolderSort();
            sortItems.add(new SortOption(R.drawable.ic_sort_folders, context.getResources().getString(R.string.sort_folder_name), MediaStore.Audio.Media.DATA));
            // This key is a plain string rather than a MediaStore column, and it is matched and
            // stored the same way as the others.
            sortItems.add(new SortOption(R.drawable.ic_sort_number, context.getResources().getString(R.string.sort_song_num), "songCount"));
        }
        for (int i = 0; i < sortItems.size(); i++) {
            // TextUtils.equals accepts null, so an unset stored sort simply matches nothing; the
            // first exact match wins.
            if (TextUtils.equals(currentType, sortItems.get(i).getSortKey())) {
                selectedIndex = i;
                break;
            }
        }
        adapter = new SortAdapter(sortItems);
        adapter.setSelectedPosition(selectedIndex);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs the adapter created by initSortItems, which is why initViews calls the two in that
     * order.
     */
    private void setupListeners() {
        adapter.setSortListener(new SortAdapter.SortListener() {
            @Override
            public void onSortClick(int position) {
                // Tapping the already-selected option skips the save and broadcast, so listeners
                // do not reload for no change.
                if (selectedIndex != position) {
                    if (sortType == 0) {
                        SortSettings.getInstance().setSongSort(context, sortItems.get(position).getSortKey());
                        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_MUSIC_SORT"));
                    } else if (sortType == 1) {
                        SortSettings.getInstance().setArtistSort(context, sortItems.get(position).getSortKey());
                        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_ARTIST_SORT"));
                    } else if (sortType == 2) {
                        SortSettings.getInstance().setAlbumSort(context, sortItems.get(position).getSortKey());
                        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_ALBUM_SORT"));
                    } else if (sortType == 4) {
                        SortSettings.getInstance().setFolderSort(context, sortItems.get(position).getSortKey());
                        context.sendBroadcast(new Intent("cn.voilet.musicplaypro.UPDATE_FOLDER_SORT"));
                    }
                }
                // Reached for every tap, changed or not, so the dialog always closes after a
                // choice.
                dismiss();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_sort);
        initSortItems();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.CENTER;
        // The width is 90% of the screen width, for example 1080 px gives 972 px; the height wraps
        // the list.
        attr.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attr);
    }
}
