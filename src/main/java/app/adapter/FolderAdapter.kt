/*
 * Binds each Genre to a row that shows its name, a formatted song count and a check box set from
 * isChecked. Callers register two optional lambdas. Both get the whole current list and the tapped
 * row's position, and the click lambda also gets the id of the tapped view, so the name text and
 * its surrounding layout can be told apart. updateData swaps in a new list and redraws every row.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.example.music.base.core.model.Genre

/**
 * Rows of scanned folders: the box reports a check, the name reports a click by the id of the view
 * that was tapped.
 */
class FolderAdapter(private var folders: List<Genre>) : RecyclerView.Adapter<FolderAdapter.Holder>() {
    private var onItemCheck: ((List<Genre>, Int) -> Unit)? = null
    private var onViewClick: ((Int, List<Genre>, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cb_scan_folder)
        val nameLayout: View = view.findViewById(R.id.rl_folder_name)
        val name: TextView = view.findViewById(R.id.tv_scan_folder_name)
        val count: TextView = view.findViewById(R.id.tv_scan_folder_count)
    }

    fun updateData(list: List<Genre>) {
        folders = list
        notifyDataSetChanged()
    }

    fun setOnItemCheckListener(listener: (List<Genre>, Int) -> Unit) {
        onItemCheck = listener
    }

    fun setOnViewClickListener(listener: (Int, List<Genre>, Int) -> Unit) {
        onViewClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_filter_folder, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = folders[position]
        holder.name.text = folder.name
        holder.count.text = holder.itemView.resources.getString(R.string.string_folder_songs, folder.songCount)
        holder.check.isChecked = folder.isChecked
        // The box's own toggle is not written back to folder here, so the next bind shows
        // folder.isChecked again whatever the listener does. adapterPosition is read at tap time,
        // so the index stays right after rows move, and it is RecyclerView.NO_POSITION (-1) if the
        // row was removed.
        holder.check.setOnClickListener { onItemCheck?.invoke(folders, holder.adapterPosition) }
        // Both the layout and the name text report clicks, and it.id tells the listener which of
        // the two was tapped.
        holder.nameLayout.setOnClickListener { onViewClick?.invoke(it.id, folders, holder.adapterPosition) }
        holder.name.setOnClickListener { onViewClick?.invoke(it.id, folders, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = folders.size
}
