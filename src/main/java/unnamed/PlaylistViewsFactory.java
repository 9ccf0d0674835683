/*
 * Feeds a collection widget's rows from a snapshot of the play queue. onDataSetChanged copies the
 * queue from PlayQueueManager into the local list, and getCount and getViewAt read only that copy.
 * Rows therefore change only when the widget asks for a data refresh. Each row shows title and
 * artist, and its fill-in intent carries the row position and song id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fenvaro.musicplayer5.helper.PlayQueueManager;
import com.fenvaro.musicwidgetlib.R;

import java.util.ArrayList;
import java.util.List;

import lib.music.data.media.store.model.Song;

/**
 * Rows of the 4x4 list widget: the play queue. A tapped row fills the widget's click template
 * with its position and song id.
 */
public class PlaylistViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * The copy of the queue taken at the last onDataSetChanged, cleared again in onDestroy.
     */
    private final List<Song> songs = new ArrayList<>();

    public PlaylistViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        songs.clear();
        // A null queue leaves the list empty, so the widget shows no rows.
        List<Song> queue = PlayQueueManager.getInstance().getSongs();
        if (queue != null) {
            songs.addAll(queue);
        }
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
        Song song = songs.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_playlist_item);
        row.setTextViewText(R.id.tv_title, song.getTitle());
        row.setTextViewText(R.id.tv_artist, song.getArtist());
        Intent fillIn = new Intent();
        // The position indexes this snapshot. It matches the live queue only while the queue is
        // unchanged since the last refresh.
        fillIn.putExtra("LIST_POSITION", position);
        fillIn.putExtra("CLICK_AUDIOID", song.getId());
        row.setOnClickFillInIntent(R.id.widget_root, fillIn);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, and hasStableIds reports false to match.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
