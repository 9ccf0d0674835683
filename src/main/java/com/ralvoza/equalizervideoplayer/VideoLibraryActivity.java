/*
 * Lists the device's videos and starts a player activity for the chosen one. Each time the
 * activity resumes, loadVideos queries the media store for external videos sorted by title and
 * builds VideoItem objects, marking the row whose path matches playPath as current. The list is
 * then shown through VideoListAdapter, which binds the title, size, formatted duration and a
 * thumbnail from ThumbnailLoader. Tapping a row plays it. A row's menu button raises
 * contextMenuRequested and opens the context menu, which showVideoMenu turns into a popup with
 * play and delete entries. The fields marked static outlive any single instance and are visible to
 * other classes.
 */
package com.ralvoza.equalizervideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.voilet.musicplaypro.R;

import com.ralvoza.equalizerplayer.ui.DeleteItemsActivity;

import java.util.ArrayList;
import java.util.List;

import app.playlist.VideoItem;

import unnamed.ThumbnailLoader;

public class VideoLibraryActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private VideoListAdapter adapter;
    private View contextMenuView;
    /**
     * Index into videoList of the chosen video; loadVideos, playVideo and showVideoMenu all
     * overwrite it.
     */
    public static int selectedPosition = 0;
    /**
     * Set by playVideo to true only when the requested path differs from playPath.
     */
    public static boolean videoChanged = false;
    public static String playPath = "";
    /**
     * Restored from preferences in onCreate, and reset to 0 when a different video is played or
     * when no current video is found on resume.
     */
    public static int playedTime = 0;
    private SharedPreferences prefs;
    private VideoItem currentVideo = null;
    /**
     * Rebuilt on every onResume; it is null when the media query returns no cursor.
     */
    public static List<VideoItem> videoList = null;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Copied from the selected position each time playVideo runs.
     */
    public static int spareCounter;
    /**
     * Raised only by a row's menu button and cleared by showVideoMenu, so one button press yields
     * one popup and a plain long-press shows nothing.
     */
    public boolean contextMenuRequested = false;

    /**
     * Returns null when the query gives no cursor, otherwise one item per row in title order. As a
     * side effect it sets currentVideo and selectedPosition when a row matches playPath; with no
     * match both keep their earlier values.
     */
    public List<VideoItem> loadVideos() {
        List<VideoItem> videos = null;
        Cursor c = this.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, "title");
        if (c != null) {
            videos = new ArrayList<VideoItem>();
            int index = 0;
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow(BaseColumns._ID));
                String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String album = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                String artist = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                String fullname = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long duration = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long length = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String resolution = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                VideoItem item = new VideoItem(id, null, path, fullname, title, null, length, duration, 0, 0, mimeType, 0, 0, null, null, false);
                videos.add(item);
                // If the third row's path equals playPath, index is 2 here, so selectedPosition
                // becomes 2.
                if (path.equals(playPath)) {
                    currentVideo = item;
                    selectedPosition = index;
                }
                ++index;
            }
            // The cursor is closed only after every row has been read.
            c.close();
        }

        return videos;

    }

    /**
     * Records the selection, decides whether this is a new video, and starts VideoPlayerActivity
     * with the path, a resume offset and the title as extras.
     */
    public void playVideo(int selectedPosition, String path) {

        // The parameter shadows the field, so this.selectedPosition names the static field; the
        // shared index is what gets updated.
        this.selectedPosition = selectedPosition;
        spareCounter = selectedPosition;

        // The title is read from videoList at that index, so the position must be a valid index
        // into the current list.
        String title = videoList.get(this.selectedPosition).getTitle();
        // Replaying the same path keeps playedTime. A different path becomes the new playPath and
        // starts again from 0.
        if (playPath.equals(path)) {
            videoChanged = false;
        } else {
            videoChanged = true;
            playPath = path;
            playedTime = 0;
        }

        Intent player = new Intent(VideoLibraryActivity.this, VideoPlayerActivity.class);
        player.putExtra("videoPath", path);
        // A saved seek offset is passed only when this path is the one stored under historyPath;
        // any other video starts at 0.
        if (path.equals(prefs.getString("historyPath", "")))
            player.putExtra("historySeek", prefs.getLong("historySeek", 0));
        else
            player.putExtra("historySeek", 0);

        player.putExtra("fileName", title);

        startActivity(player);

    }

    /**
     * Anchors a popup at v with item ids 5 (play) and 10 (delete). It runs only when the menu
     * button raised the flag, and clears the flag at once.
     */
    public void showVideoMenu(View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (contextMenuRequested) {
            contextMenuRequested = false;

            PopupMenu popup = new PopupMenu(VideoLibraryActivity.this, v);
            popup.getMenu().add(0, 5, 0, R.string.play_selection);
            popup.getMenu().add(0, 10, 0, R.string.delete_item);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The row's position comes from the adapter menu info. It is stored before either item
            // acts on it.
            selectedPosition = info.position;
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case 5:
                            playVideo(selectedPosition, videoList.get(selectedPosition).getPath());
                            return true;

                        case 10:
                            long id = videoList.get(selectedPosition).getId();
                            // The prompt text comes from one of two string resources, chosen by
                            // whether external storage is removable, and is formatted with the
                            // video's title.
                            String description = String.format(Environment.isExternalStorageRemovable() ? getString(R.string.delete_video_desc)
                                            : getString(R.string.delete_video_desc_nosdcard)
                                    , videoList.get(selectedPosition).getTitle());
                            Bundle bundle = new Bundle();
                            bundle.putString("description", description);
                            bundle.putLong("itemsId", id);
                            bundle.putBoolean("isVideo", true);
                            Intent intent = new Intent();
                            intent.setClass(VideoLibraryActivity.this, DeleteItemsActivity.class);
                            intent.putExtras(bundle);
                            // A negative request code means no result is returned to this
                            // activity. The list is refreshed instead by the reload in onResume.
                            startActivityForResult(intent, -1);
                            return true;
                        default:
                            // Ids other than 5 and 10 fall back to the activity's own handler.
                            return onContextItemSelected(item);
                    }
                }
            });
            popup.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 5:
                playVideo(selectedPosition, videoList.get(selectedPosition).getPath());
                return super.onContextItemSelected(item);

            case 10:
                long id = videoList.get(selectedPosition).getId();

                String description = String.format(Environment.isExternalStorageRemovable() ? getString(R.string.delete_video_desc)
                                : getString(R.string.delete_video_desc_nosdcard)
                        , videoList.get(selectedPosition).getTitle());
                Bundle bundle = new Bundle();
                bundle.putString("description", description);
                bundle.putLong("itemsId", id);
                bundle.putBoolean("isVideo", true);
                Intent intent = new Intent();
                intent.setClass(this, DeleteItemsActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, -1);
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videolibrary);
        prefs = getSharedPreferences("video_player", Context.MODE_PRIVATE);
        // Read here, before onResume calls loadVideos, so the previously played row can be
        // matched.
        playPath = prefs.getString("playPath", "");
        playedTime = prefs.getInt("playedTime", 0);
        listView = (ListView) this.findViewById(R.id.videoListview);

        listView.setOnItemClickListener(this);
        // The activity builds the row context menus, and onCreateContextMenu forwards them to
        // showVideoMenu.
        listView.setOnCreateContextMenuListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Thumbnail loading is paused while flinging and runs in the idle and
                // touch-scroll states.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    adapter.pauseLoading();
                else adapter.resumeLoading();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        findViewById(R.id.menu_search_btn).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.home_text);
        Drawable backIcon = getResources().getDrawable(R.drawable.back);
        // setCompoundDrawables uses the drawable's own bounds, so they are set from its minimum
        // size first.
        backIcon.setBounds(0, 0, backIcon.getMinimumWidth(), backIcon.getMinimumHeight());
        tv.setCompoundDrawables(backIcon, null, null, null);
        tv.setText(R.string.videos_title);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The anchor is the menu button saved by the adapter, not v. On a plain long-press it may
        // be null, but the flag is then false and no popup is built.
        showVideoMenu(contextMenuView, menuInfo);
    }

    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // The item comes from the adapter, whose order matches videoList, so position is a valid
        // index for playVideo.
        VideoItem v = (VideoItem) parent.getItemAtPosition(position);
        playVideo(position, v.getPath());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads the list on every resume so deletions and new media appear. A new adapter is created
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoList = loadVideos();
        // When no row matched playPath, the first video becomes current and both the selection and
        // the played time reset to 0.
        if (currentVideo == null) {
            if (videoList != null && !videoList.isEmpty())
                currentVideo = videoList.get(0);
            selectedPosition = 0;
            playedTime = 0;
        }
        adapter = new VideoListAdapter(this, videoList != null ? videoList : new ArrayList<VideoItem>());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // The modulo keeps the lookup in range if the list shrank. For example, selectedPosition 7
        // with 5 videos picks index 2, although selectedPosition itself stays 7.
        if(videoList != null && !videoList.isEmpty()) currentVideo = videoList.get(selectedPosition % videoList.size());
        // Screen size is refreshed on each resume into the static fields.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * Passes layout resource 0 because getView inflates its own row layout. The context must be a
     * VideoLibraryActivity, or the cast in the constructor fails.
     */
    static class VideoListAdapter extends ArrayAdapter<VideoItem> {
        private LayoutInflater inflater;
        private ThumbnailLoader imageLoader;
        private VideoLibraryActivity activity = null;

        /**
         * Caches a row's child views so that recycled rows skip the findViewById lookups.
         */
        private static class ViewHolder {
            TextView title;
            TextView size;
            TextView duration;
            ImageView thumbnail;
            View menuButton;
        }

        /**
         * Turns milliseconds into zero-padded HH:MM:SS with an uncapped hour count. For example,
         * 3,725,000 ms gives 3725 s, which is 1 h 2 min 5 s, or "01:02:05". Zero or negative input
         * gives "00:00:00", because each part is then at most 0.
         */
        public String formatDuration(long duration) {
            long duration2 = duration / 1000;
            String h;
            String m;
            String s;

            int seconds = (int) (duration2 % 60);
            int minutes = (int) ((duration2 / 60) % 60);
            int hours = (int) (duration2 / 3600);
            if (hours <= 0)
                h = "00:";
            else if (hours < 10)
                h = "0" + hours + ":";
            else
                h = hours + ":";

            if (minutes <= 0)
                m = h + "00:";
            else if (minutes < 10)
                m = h + "0" + minutes + ":";
            else
                m = h + minutes + ":";
            if (seconds <= 0)
                s = m + "00";
            else if (seconds < 10)
                s = m + "0" + seconds;
            else
                s = m + seconds;

            return s;

        }

        public void resumeLoading() {
            imageLoader.resume();
        }

        public void pauseLoading() {
            imageLoader.pause();
        }

        /**
         * Clears only the thumbnail loader's cache. super.clear() is not called, so the items stay
         * in the adapter.
         */
        @Override
        public void clear() {
            imageLoader.clearCache();
        }

        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public VideoListAdapter(Context context, List<VideoItem> files) {
            super(context, 0, files);
            this.activity = (VideoLibraryActivity) context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ThumbnailLoader(context);
        }

        /**
         * One listener is shared by all rows. It saves the pressed button and raises the flag
         * before showContextMenu. The request then passes up to the list, which calls
         * onCreateContextMenu with the row's position, so the order of these steps matters.
         */
        private final OnClickListener menuClickListener = new OnClickListener() {
            public void onClick(View v) {
                activity.contextMenuView = v;
                activity.contextMenuRequested = true;
                v.showContextMenu();
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            VideoItem appEntry = getItem(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.text);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.size = (TextView) convertView.findViewById(R.id.size);
                holder.duration = (TextView) convertView.findViewById(R.id.duration);
                holder.menuButton = convertView.findViewById(R.id.menu);
                holder.menuButton.setOnClickListener(menuClickListener);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.title.setText(appEntry.getTitle());
            holder.size.setText(android.text.format.Formatter.formatFileSize(getContext(), appEntry.getSize()));
            // The image is cleared first so a recycled row does not show the previous video's
            // thumbnail while the new one loads.
            holder.thumbnail.setImageDrawable(null);
            holder.duration.setText(formatDuration(appEntry.getDuration()));
            Log.e("id",""+appEntry.getId());
            // Loading follows the pause and resume calls made by the scroll listener during
            // flings.
            imageLoader.displayThumbnail(holder.thumbnail, appEntry.getPath(), appEntry.getId());

            return convertView;
        }
    }

}
