/*
 * A track list adapter that binds song rows and marks the row of the currently playing track with
 * an animated equalizer. On each bind, convert reads the live audio id, play state and queue index
 * from the MusicService singleton into fields, then shows the equalizer on the matching row and
 * publishes that row's view through a static field on NowPlayingRecyclerActivity or
 * TrackBrowserRecyclerActivity, so those activities can start or stop the bars later.
 * highlightPosition remembers which adapter row was marked, so the refresh methods can rebind both
 * the old and the new row. An optional header row shifts adapter positions by one from data
 * indices, and the code corrects for it through withHeader and MainActivity.headerRemoved.
 */
package com.ralvoza.equalizerplayer.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvoza.equalizerplayer.MainActivity;
import com.fenvaro.musicplayer5.service.MusicService;
import com.ralvoza.equalizerplayer.MyApplication;
import com.ralvoza.equalizerplayer.R;
import com.ralvoza.equalizerplayer.model.Music;
import com.ralvoza.equalizerplayer.ui.NowPlayingRecyclerActivity;
import com.ralvoza.equalizerplayer.ui.TrackBrowserRecyclerActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.Logger;
import unnamed.ServiceBinder;
import unnamed.TrackListRefresher;

public class TrackAdapter extends BaseItemDraggableAdapter<Music, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Context for duration formatting and colours; convert binds nothing while it is null.
     */
    public Activity activity;
    public boolean withHeader;
    /**
     * Read only in onViewAttachedToWindow to check the scroll state; may be null.
     */
    public RecyclerView recyclerView;

    /**
     * These three fields keep the values from the last bind at which the service existed, so with
     * no service the previous values are reused.
     */
    public long currentPlayingId;//当前正在播放的音乐id
    public int queuePosition;//当前正在播放的音乐position
    public boolean isPlaying;//当前音乐是否正在播放
    /**
     * Adapter position of the last row that showed the equalizer; -1 means none yet.
     */
    public int highlightPosition = -1;
    /**
     * Set from MainActivity.headerRemoved during bind, and set to true after the one-off shifted
     * refresh in updatePlayingPosition or refreshPlayingItem.
     */
    public boolean hasNotified;
    /**
     * Set only for the now-playing screen; it stays 0 otherwise but is read only when isNowPlaying
     * is true.
     */
    public int highlightColor;
    public boolean isNowPlaying = false;
    public boolean sectionEnabled = false;

    public TrackAdapter(Activity activity, int layoutResId, ArrayList<Music> data, boolean section, boolean hasHeader, RecyclerView recyclerView) {
        super(layoutResId, data);
        sectionEnabled = section;
        this.activity = activity;
        this.withHeader = hasHeader;
        this.recyclerView = recyclerView;
        // Now-playing mode is chosen by the type of the activity passed in, and it changes both
        // duration colour and how the playing row is matched.
        if (this.activity instanceof NowPlayingRecyclerActivity) {
            isNowPlaying = true;
            highlightColor = activity.getResources().getColor(R.color.honeycomb_blue);
        } else {
            isNowPlaying = false;
        }
    }


    @Override
    public void convert(BaseViewHolder helper, Music item) {

        if (item != null && activity != null) {
            helper.setText(R.id.txt_view_title, item.getTitle());
            helper.setText(R.id.txt_view_second_line, item.getArtist());
            helper.setText(R.id.duration_text_view, AppUtils.formatDuration(activity,item.getDuration() / 1000L));
            if (isNowPlaying) {
                helper.setTextColor(R.id.duration_text_view, highlightColor);
            }

            MusicService musicService = MusicService.getInstance();
            if (musicService != null) {
                currentPlayingId = musicService.getAudioId();
                isPlaying = musicService.isPlayingNow();
                if (isNowPlaying) {
                    // The queue index is needed only on the now-playing screen, where the same
                    // track id can appear at several queue positions.
                    queuePosition = MusicService.getInstance().getCurrentIndex();
                }

            }

            // Every row whose id matches the playing track enters this branch; the inner checks
            // decide which of them actually shows the equalizer.
            if (currentPlayingId == item.getId()) {
                hasNotified = MainActivity.headerRemoved;
                // On the now-playing screen only the row whose adapter position equals the queue
                // index is marked, e.g. a track queued at 2 and 5 with queue index 5 marks row 5
                // and resets row 2 below.
                if (isNowPlaying && queuePosition == helper.getAdapterPosition()) {

                    Logger.debug("queuePosition=" + queuePosition);

                    highlightPosition = helper.getAdapterPosition();
                    NowPlayingRecyclerActivity.equalizerView = null;
                    // The static reference now points at this row's view, so the animate or stop
                    // calls below and any later activity code act on it.
                    NowPlayingRecyclerActivity.equalizerView = (EqualizerView) helper.getView(R.id.equalizer_view);
                    helper.setVisible(R.id.equalizer_view, true);
                    helper.setVisible(R.id.duration_text_view, false);

                } else if (!isNowPlaying) {
                    highlightPosition = helper.getAdapterPosition();
                    TrackBrowserRecyclerActivity.equalizerView = null;
                    TrackBrowserRecyclerActivity.equalizerView = (EqualizerView) helper.getView(R.id.equalizer_view);
                    helper.setVisible(R.id.equalizer_view, true);
                    helper.setVisible(R.id.duration_text_view, false);
                } else if(isNowPlaying){

                    EqualizerView mEqualizerView=helper.getView(R.id.equalizer_view);
                    mEqualizerView.stopBars();
                    mEqualizerView.setVisibility(View.INVISIBLE);
                    helper.setVisible(R.id.duration_text_view, true);
                }

                // Runs for every matching row, including the reset case above, and acts on
                // whichever view the static field last received.
                if (isPlaying) {
                    if (isNowPlaying) {
                        if (NowPlayingRecyclerActivity.equalizerView != null) {
                            NowPlayingRecyclerActivity.equalizerView.animateBars();
                        }
                    } else {
                        if (TrackBrowserRecyclerActivity.equalizerView != null) {
                            TrackBrowserRecyclerActivity.equalizerView.animateBars();
                        }

                    }
                } else {
                    if (isNowPlaying) {
                        if (NowPlayingRecyclerActivity.equalizerView != null) {
                            NowPlayingRecyclerActivity.equalizerView.stopBars();
                        }
                    } else {
                        if (TrackBrowserRecyclerActivity.equalizerView != null) {
                            TrackBrowserRecyclerActivity.equalizerView.stopBars();
                        }

                    }
                }

            } else {

                // Non-playing rows must stop and hide the equalizer explicitly because holders are
                // recycled and may still carry a running one from an earlier bind.
                EqualizerView mEqualizerView=helper.getView(R.id.equalizer_view);
                mEqualizerView.stopBars();
                mEqualizerView.setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.duration_text_view, true);
            }


            String song_uri = ServiceBinder.getArtworkUri(item.getId(), item.getAlbumId()).toString();

            ImageRequest requestBuilder;
            requestBuilder = ImageLoader.with(MyApplication.getContext())
                    .load(song_uri)
                    .placeholder(R.drawable.placeholder_disk_210);

            requestBuilder
                    .error(R.drawable.placeholder_disk_210)
                    .into((ImageView) helper.getView(R.id.albumArt));

            // Lets the adapter's child-click listener receive taps on the row's overflow button.
            helper.addOnClickListener(R.id.context_menu_button);
        }

    }


    /**
     * Expects a data index: with the header present the row is at position + 1, e.g. index 3
     * refreshes adapter row 4. The previously marked row is rebound first so its equalizer gets
     * cleared.
     */
    public void updatePlayingPosition(int position) {
        try {
            if (highlightPosition != -1) {
                // The first refresh after the header is removed uses highlightPosition - 1,
                // because highlightPosition was recorded while the header still occupied row 0.
                if (MainActivity.headerRemoved && !hasNotified) {
                    hasNotified = true;
                    notifyItemChanged(highlightPosition - 1);
                } else {
                    notifyItemChanged(highlightPosition);
                }
            }
            notifyItemChanged(MainActivity.headerRemoved ? position : position + 1);
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }

    }

    /**
     * Same old-row refresh as updatePlayingPosition, without marking a new row.
     */
    public void refreshPlayingItem() {
        try {
            if (highlightPosition != -1) {
                if (MainActivity.headerRemoved && !hasNotified) {
                    hasNotified = true;
                    notifyItemChanged(highlightPosition - 1);
                } else {
                    notifyItemChanged(highlightPosition);
                }
            }
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }

    }

    /**
     * Unlike updatePlayingPosition, position is used as an adapter position with no header offset.
     */
    public void refreshItemAt(int position) {
        try {
            if (highlightPosition != -1) {
                notifyItemChanged(highlightPosition);
            }
            notifyItemChanged(position);
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }

    }

    @Override
    public void replaceData(Collection<? extends Music> data) {
        try {
            // When the caller passes the adapter's own list, clearing it would also empty the
            // source, so only the refresh below runs.
            if (data != mData) {
                mData.clear();
                // The notify runs between clear and addAll on the same thread, so the rebind it
                // triggers sees the new contents.
                notifyDataSetChanged();
                mData.addAll(data);
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a Looper
            // thread; otherwise the exception is caught and logged.
            Handler mHandler = new Handler();
            mHandler.post(new TrackListRefresher(this));
        } catch (Throwable e) {
            Logger.log("", "Error##" + e.getMessage());
        }

    }

    /**
     * @Description 找到这首歌在列表中的位置
     */
    public void findPlayingPosition() {
        // -1 stands for no running service, and the scan is skipped.
        long playingId = MusicService.getInstance() != null ? MusicService.getInstance().getAudioId() : -1;
        if (playingId == -1) {
            return;
        }
        // Linear scan that stops at the first occurrence of the id; later duplicates are never
        // chosen.
        for (int i = 0; i < getData().size(); i++) {
            if ((getData().get(i).getId() == playingId)) {
                int position = i + 1;
                Logger.log("", "##发现这次位置改成了：" + position);
                // Stores an adapter position: a match at index 2 gives 3 with a header and 2
                // without.
                highlightPosition = withHeader ? position : i;
                break;
            }
        }
    }


    /**
     * While the list is idle the super call is skipped, so whatever the base adapter does on
     * attach runs only during scrolling or when no RecyclerView was supplied.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        if (recyclerView != null) {
            //RecyclerView 滑动状态 为静止时
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
        }

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public String getSectionName(int position) {
        List<Music> current = getData();
        if (current.size() == 0 || position < 0 || position > current.size()) {
            return "";
        }

        Character ch = ' ';

        try {
            // Converts the adapter position to a data index; position 0 with a header becomes -1,
            // get throws, and the catch leaves a blank section name.
            int index = withHeader ? position - 1 : position;
            ch = getData().get(index).getTitle().charAt(0);
        } catch (Throwable e) {
        }

        // Leading digits map to the shared "#" section, as in the search list.
        if (Character.isDigit(ch)){
            return "#";
        }
        return Character.toString(ch);
    }
}
