/*
 * A dialog listing the videos passed in its arguments, with the playing row highlighted. Tapping a
 * row tells PlayerService to play that index, sends a player-start broadcast within this app and
 * closes the dialog. The list and the playing index are rebuilt from the arguments in
 * onCreateView. updatePlayingPosition and onVideoRenamed change them later and redraw through the
 * stored binding. Create the dialog with newInstance so that the argument keys match.
 */
package media.kit.library.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playlist.VideoItem
import com.bumptech.glide.Glide
import com.fenvaro.video.R
import com.fenvaro.videoplayer.databinding.HeaderListBinding
import com.fenvaro.videoplayer.databinding.ThumbnailCardBinding
import com.fenvaro.videoplayer.util.TimeFormatter
import unnamed.PlayerService

/** The queue of the video playing as audio: a tap plays that video. */
class ProgressFragment : DialogFragment() {
    /**
     * Null until onCreateView runs; the update methods use safe calls, so before then they change
     * only the data.
     */
    private var binding: HeaderListBinding? = null
    private val videos = ArrayList<VideoItem>()
    private var playingPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        videos.clear()
        // Entries that are not VideoItem are skipped, and a missing list leaves the queue empty.
        requireArguments().getParcelableArrayList<Parcelable>("videos")?.forEach { if (it is VideoItem) videos.add(it) }
        // A missing position reads as 0.
        playingPosition = requireArguments().getInt("position")
        val binding = HeaderListBinding.inflate(inflater, container, false)
        binding.headTitle.text = getString(R.string.video_playlist_title, videos.size)
        binding.headerRecyclerView.layoutManager = LinearLayoutManager(inflater.context)
        binding.headerRecyclerView.adapter = Adapter()
        this.binding = binding
        return binding.root
    }

    fun showDialog(manager: FragmentManager, tag: String) = show(manager, tag)

    fun updatePlayingPosition(position: Int) {
        playingPosition = position
        // Redraws every row, because both the old and the new highlighted rows change.
        binding?.headerRecyclerView?.adapter?.notifyDataSetChanged()
    }

    fun onVideoRenamed(video: VideoItem, name: String) {
        // Matches by id and renames only the first match; a video that is not in the list is
        // ignored.
        val index = videos.indexOfFirst { it.id == video.id }
        if (index >= 0) {
            videos[index].title = name
            binding?.headerRecyclerView?.adapter?.notifyItemChanged(index)
        }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = ThumbnailCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            row.imageView.visibility = View.GONE
            val holder = object : RecyclerView.ViewHolder(row.root) {}
            // The row's binding is kept in the root view's tag, so onBindViewHolder can get it
            // back without inflating the row again.
            row.root.tag = row
            row.root.setOnClickListener {
                val context = requireContext().applicationContext
                // adapterPosition is read at tap time, so it follows the row's current place in
                // the list.
                PlayerService.getInstance(context).playAt(holder.adapterPosition)
                // setPackage keeps the broadcast inside this app's own package.
                context.sendBroadcast(Intent("com.fenvaro.video.videoplayercore.MSG_PLAYER_START").setPackage(context.packageName))
                dismiss()
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView.tag as ThumbnailCardBinding
            val item = videos[position]
            row.titleText.text = item.title
            // The row at playingPosition gets the highlight colour, and every other row gets the
            // plain colour.
            row.titleText.setTextColor(if (position == playingPosition) 0xFFFF9800.toInt() else 0xFFFFFFFF.toInt())
            // The time pattern is chosen from the duration itself and then used to format that
            // duration.
            row.subtitleText.text = TimeFormatter.formatTime(item.duration, TimeFormatter.getTimePattern(item.duration))
            // When the thumbnail is empty, Glide loads from the video path instead.
            Glide.with(row.thumbnailImage).load(if (item.thumbnail.isEmpty()) item.path else item.thumbnail).into(row.thumbnailImage)
        }

        override fun getItemCount() = videos.size
    }

    companion object {
        const val tag = "ProgressFragment"

        fun newInstance(videos: ArrayList<Parcelable>, currentPosition: Int, repeatMode: Int) = ProgressFragment().apply {
            arguments = Bundle().apply {
                // These keys must match the ones onCreateView reads.
                putParcelableArrayList("videos", videos)
                putInt("position", currentPosition)
                putInt("repeat_mode", repeatMode)
            }
        }
    }
}
