/*
 * Takes a snapshot of the play queue on each onDataSetChanged, and getViewAt builds rows from that
 * snapshot. The rows therefore change only when the widget host asks for new data. The highlight,
 * however, compares each position with the live current index at the moment the row is built.
 */
package com.fenvaro.musicplayer5.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.service.PlaybackController;

import lib.music.data.media.store.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the list widget: the play queue, the playing row in the accent colour. Each row fills in
 * its position as "click_position" for Widget4x3List's row-click template.
 */
public class SongListFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final List<Song> songs = new ArrayList<>();

    public SongListFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        songs.clear();
        // Copies the queue into this factory's own list, so later queue edits don't change the
        // count or the rows until the next refresh.
        songs.addAll(PlaybackController.getPlayQueue());
    }

    @Override
    public void onDestroy() {
        songs.clear();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        // A position past the end returns an empty row instead of throwing.
        if (position >= songs.size()) return row;
        Song song = songs.get(position);
        row.setTextViewText(R.id.widget_item_title, song.getTitle());
        row.setTextViewText(R.id.widget_item_artist, song.getArtist());
        row.setTextColor(R.id.widget_item_title, context.getResources().getColor(
                position == PlaybackController.getCurrentIndex() ? R.color.colorAccent : R.color.white));
        // Only the position travels in the fill-in intent; the rest of the click intent comes from
        // the list's template.
        row.setOnClickFillInIntent(R.id.widget_item_layout, new Intent().putExtra("click_position", position));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hasStableIds reports false, so the host cannot match rows across
        // changes by id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
