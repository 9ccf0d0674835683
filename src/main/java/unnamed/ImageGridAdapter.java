/*
 * RecyclerView adapter that shows image URLs as square cells a third of the screen wide, loads
 * each with Glide, and on a tap reports the cell's view, position and URL to the listener that was
 * set.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/** The found pictures, square cells of a grid; a tap hands the picture's address on. */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    private final Context context;
    /**
     * Replaced wholesale by setItems. It must not be null, because getItemCount reads its size.
     */
    private List<String> items;
    /**
     * May be null. Taps are then ignored.
     */
    private ImageClickListener listener;

    public interface ImageClickListener {
        void onImageSelected(View view, int position, String url);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    public ImageGridAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Rebinds every row, since no per-item diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // A third of the screen width. For example, 1080 px gives 360 by 360 cells, so three
        // columns fill a row.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String url = items.get(position);
        Glide.with(context).load(url).into((ImageView) holder.itemView);
        // The listener field is read at tap time, so a listener set after binding still receives
        // the tap.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when tapped and can be -1 if the row was removed meanwhile.
                // The url is the one captured at bind time.
                listener.onImageSelected(v, holder.getAdapterPosition(), url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
