/*
 * Shows one Song per row in the platform's two-line list item, with the title on the first line
 * and the artist name on the second. updateData replaces the list and redraws every row; there is
 * no click handling.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.music.data.media.store.model.Song

/** Rows of one folder's songs: title and artist. */
class FolderDetailAdapter(private var songs: List<Song>) : RecyclerView.Adapter<FolderDetailAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids that the platform's simple_list_item_2 layout, inflated in
         * onCreateViewHolder, gives its two text views.
         */
        val title: TextView = view.findViewById(android.R.id.text1)
        val artist: TextView = view.findViewById(android.R.id.text2)
    }

    fun updateData(list: List<Song>) {
        songs = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = songs[position].title
        holder.artist.text = songs[position].artistName
    }

    override fun getItemCount(): Int = songs.size
}
