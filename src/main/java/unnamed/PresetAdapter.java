/*
 * Adapts a list of presets for a ListView, showing each name in the platform's one-line row. It
 * reads the given list directly, so the ListView shows later changes only after it is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The names of the video player's presets, one row each. */
public class PresetAdapter extends BaseAdapter {
    private final Context context;
    private final List<Preset> presets;

    public PresetAdapter(Context context, List<Preset> presets) {
        this.context = context;
        this.presets = presets;
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public Preset getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when presets are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. The cast holds because every row is inflated from
        // simple_list_item_1, whose root is a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(presets.get(position).getName());
        return row;
    }
}
