/*
 * Dialog listing the player service's current media. A tap on a row plays that item and closes the
 * dialog, and a tap on the cross removes the item and refreshes the list in place. The list and
 * current index are read live from PlayerService on every bind and count, so the host activity
 * does the real change through Callback and the adapter only redraws.
 */
package com.fenvaro.video.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.video.R;
import com.fenvaro.videoplayer.databinding.HeaderListBinding;
import com.fenvaro.videoplayer.databinding.ThumbnailCardBinding;
import com.fenvaro.videoplayer.util.TimeFormatter;

import java.util.List;

import unnamed.MediaItem;
import unnamed.PlayerService;

/** The player's playlist: a tap plays a video, the cross takes it off the list. */
public class PlaylistFragment extends DialogFragment {

    public interface Callback {
        void onItemSelected(int position);

        void onItemRemoved(int position);
    }

    private HeaderListBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HeaderListBinding.inflate(inflater, container, false);
        binding.headerRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        binding.headerRecyclerView.setAdapter(new Adapter());
        updateTitle();
        return binding.getRoot();
    }

    private List<MediaItem> items() {
        // Read fresh on each call, so the count and rows always match the service's current list.
        // There is no local copy to keep in sync.
        return PlayerService.getInstance(requireContext()).getMediaList();
    }

    private void updateTitle() {
        binding.headTitle.setText(getString(R.string.video_playlist_title, items().size()));
    }

    private Callback callback() {
        // The host activity must implement Callback, or the cast throws ClassCastException on the
        // first tap.
        return (Callback) requireActivity();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ThumbnailCardBinding row = ThumbnailCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row.getRoot()) {
            };
            // The row binding is kept in the view's tag, so onBindViewHolder can reach its views
            // without a custom holder class.
            row.getRoot().setTag(row);
            row.getRoot().setOnClickListener(v -> {
                // The position is taken at tap time, so it stays correct after earlier removals.
                callback().onItemSelected(holder.getAdapterPosition());
                dismiss();
            });
            row.imageView.setOnClickListener(v -> {
                callback().onItemRemoved(holder.getAdapterPosition());
                // The removal callback may have closed the dialog, and requireContext in items()
                // would throw once it is detached. So the list and count are redrawn only while
                // still attached.
                if (isAdded()) {
                    notifyDataSetChanged();
                    updateTitle();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ThumbnailCardBinding row = (ThumbnailCardBinding) holder.itemView.getTag();
            MediaItem item = items().get(position);
            // The playing item is drawn in orange and the others in white.
            boolean playing = position == PlayerService.getInstance(requireContext()).getCurrentIndex();
            row.titleText.setText(item.getTitle());
            row.titleText.setTextColor(playing ? 0xFFFF9800 : 0xFFFFFFFF);
            // The duration pattern is picked from the length itself, so short and long videos are
            // formatted differently.
            row.subtitleText.setText(TimeFormatter.formatTime(item.getDuration(), TimeFormatter.getTimePattern(item.getDuration())));
            // With no thumbnail, Glide is given the video path to load instead.
            Glide.with(row.thumbnailImage).load(item.getThumbnail().isEmpty() ? item.getPath() : item.getThumbnail()).into(row.thumbnailImage);
        }

        @Override
        public int getItemCount() {
            return items().size();
        }
    }
}
