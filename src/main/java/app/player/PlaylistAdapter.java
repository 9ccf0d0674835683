/*
 * Shows playlist groups as an accordion in a RecyclerView. items flattens the list so each group
 * header is followed by its songs when that group is expanded, and getItemViewType tells headers
 * (1) from songs (2). A header click goes through toggleGroup, which keeps at most one group open,
 * saves the choice to MusicService2 and rebuilds items through setGroups. A song click reaches the
 * PlayerController held by MusicService2. The id and index passed to setPlaying decide both the
 * title colour and the choice between playNext and playList.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.music.data.media.store.model.Song;
import androidx.core.content.ContextCompat;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source groups shared with the caller; toggleGroup changes their expanded flags in place.
     */
    private List<MusicGroup> groups;
    /**
     * Flattened rows made of MusicGroup headers and Song entries, rebuilt whole by setGroups.
     */
    private List<Object> items;
    /**
     * Last expanded group seen by setGroups, and the group every song row belongs to; it is left
     * unchanged when no group is expanded.
     */
    private MusicGroup selectedGroup;
    private Context context;
    private RecyclerView recyclerView;

    /**
     * -1 marks no song as playing until setPlaying runs.
     */
    private long playingId = -1L;
    private int playingIndex = -1;

    public PlaylistAdapter(Context context) {
        this.context = context;
        this.groups = new ArrayList<>();
        this.items = new ArrayList<>();
    }

    /**
     * Only stores the values; rows pick them up on their next bind, for example after setGroups.
     */
    public void setPlaying(long id, int index) {
        this.playingId = id;
        this.playingIndex = index;
    }

    public void setGroups(List<MusicGroup> groups) {
        this.groups = groups;
        items = new ArrayList<>();
        // Songs are appended right after their header, so a group's songs fill the positions that
        // follow it.
        for (MusicGroup group : groups) {
            items.add(group);
            if (group.isExpanded()) {
                selectedGroup = group;
                items.addAll(group.getSongs());
            }
        }
        notifyDataSetChanged();
    }

    private void toggleGroup(MusicGroup clickedGroup) {
        boolean currentState = clickedGroup.isExpanded();
        for (int i = 0; i < groups.size(); i++) {
            MusicGroup group = groups.get(i);
            // Matching is by name: every group with the clicked name flips to the opposite of the
            // clicked group's old state, and all other groups collapse.
            if (group.getName().equals(clickedGroup.getName())) {
                group.setExpanded(!currentState);
                // Saves the group's index when it opens and -1 when it closes.
                MusicService2.setExpandedGroup(context, currentState ? -1 : i);
            } else {
                group.setExpanded(false);
            }
        }
        setGroups(groups);
        // Jumps back to the top after the rebuild; this step is skipped if the adapter is not yet
        // attached.
        try {
            if (recyclerView != null)
                recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSongClick(final long id, final int position) {
        PlayerController controller = MusicService2.getInstance().getController();
        if (controller != null && selectedGroup != null) {
            // For group id 1 the playing row is found by index, with position minus the id as the
            // index. For example, with playingIndex 2 a click at position 3 calls playNext, while
            // a click at position 5 calls playList with index 4.
            if (selectedGroup.getId() == 1) {
                if (position == playingIndex + selectedGroup.getId()) {
                    controller.playNext();
                } else {
                    controller.playList(selectedGroup.getSongs(), position - selectedGroup.getId()); // play list of group
                }
            } else {
                // Other groups compare song ids, so clicking the playing song moves to the next
                // one instead of restarting the list.
                if (id == playingId) {
                    controller.playNext();
                } else {
                    controller.playList(selectedGroup.getSongs(), position - selectedGroup.getId()); // play list of group
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof MusicGroup) {
            return 1;
        } else if (items.get(position) instanceof Song) {
            return 2;
        } else {
            // Any other item gets type 0, for which onCreateViewHolder returns null.
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Installs a vertical LinearLayoutManager and keeps the view so toggleGroup can scroll it.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == 1) {
            final GroupViewHolder holder = (GroupViewHolder) viewHolder;
            final MusicGroup group = (MusicGroup) items.get(position);
            // Both icons use their selected state to show whether the group is open.
            holder.arrow.setSelected(group.isExpanded());
            holder.check.setSelected(group.isExpanded());
            // The label is the name followed by the count, e.g. "Rock(12)".
            String text = group.getName() + "(" + group.getCount() + ")";
            holder.nameText.setText(text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleGroup(group);
                }
            });
        } else if (getItemViewType(position) == 2) {
            final SongViewHolder holder = (SongViewHolder) viewHolder;
            final Song song = (Song) items.get(position);
            holder.title.setText(song.getTitle());
            holder.artist.setText(song.getArtist());
            holder.duration.setText(MusicService2.formatDuration(song.getDuration()));

            PlayerController controller = MusicService2.getInstance().getController();
            // Covers load only once a controller has been registered.
            if (controller != null) {
                controller.loadCover(holder.cover, song.getId(), song.getAlbumId());
            }

            // selectedGroup is non-null here because song rows only follow an expanded group. The
            // playing colour uses the same index or id rule as onSongClick.
            if (selectedGroup.getId() == 1) {
                if (position == playingIndex + selectedGroup.getId()) {
                    holder.title.setTextColor(ContextCompat.getColor(context, ColorRes.PLAYING));
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(context, ColorRes.NORMAL));
                }
            } else {
                if (playingId == song.getId()) {
                    holder.title.setTextColor(ContextCompat.getColor(context, ColorRes.PLAYING));
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(context, ColorRes.NORMAL));
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time; notifyDataSetChanged in setGroups
                    // rebinds the rows, so it stays current after each rebuild.
                    onSongClick(song.getId(), position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.GROUP, viewGroup, false);
            return new GroupViewHolder(view);
        } else if (type == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.SONG, viewGroup, false);
            return new SongViewHolder(view);
        }
        return null;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView arrow;
        private ImageView check;
        private TextView nameText;

        public GroupViewHolder(View view) {
            super(view);
            this.arrow = (ImageView) view.findViewById(IdRes.ARROW);
            this.check = (ImageView) view.findViewById(IdRes.CHECK);
            this.nameText = (TextView) view.findViewById(IdRes.NAME);
        }
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView artist;
        private TextView duration;

        public SongViewHolder(View view) {
            super(view);
            this.cover = (ImageView) view.findViewById(IdRes.COVER);
            this.title = (TextView) view.findViewById(IdRes.TITLE);
            this.artist = (TextView) view.findViewById(IdRes.ARTIST);
            this.duration = (TextView) view.findViewById(IdRes.DURATION);
        }
    }
}
