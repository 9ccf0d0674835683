/*
 * Supplies the widget picker's grid cells from a list of WidgetItem, each showing an icon and
 * title at a fixed width, and forwards taps to an optional WidgetSelectListener. The list is read
 * live on each call, so its size and order decide the cells and their positions.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.musicwidgetlib.R;
import com.fenvaro.musicwidgetlib.widget.WidgetActivity;

import java.util.List;

/**
 * The picker's grid cells; a tap reports the cell's position as the widget type.
 */
public class WidgetAdapter extends BaseAdapter {
    private final WidgetActivity activity;
    private final List<WidgetItem> items;
    private final int itemWidth;
    /**
     * May stay null; taps are then ignored.
     */
    private WidgetSelectListener listener;

    public WidgetAdapter(WidgetActivity activity, List<WidgetItem> items, int itemWidth) {
        this.activity = activity;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    public void setWidgetSelectListener(WidgetSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only fresh cells are inflated and given the fixed width; a recycled convertView already
        // carries those layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.widget_grid_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Icon, title and click handler are rebound every time because a recycled cell may last
        // have shown another position.
        WidgetItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.widget_item_icon)).setImageResource(item.getIconResId());
        ((TextView) convertView.findViewById(R.id.widget_item_title)).setText(item.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the cells were built still
                // receives taps.
                if (listener != null) {
                    listener.onWidgetSelected(position, position);
                }
            }
        });
        return convertView;
    }

    public interface WidgetSelectListener {
        void onWidgetSelected(int type, int pos);
    }
}
