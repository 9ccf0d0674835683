/*
 * Side-menu adapter over a caller-owned list of MenuItemData, drawn with plain TextViews. Each row
 * shows the title, the subtitle on a second line when there is one, and the icon as a left
 * drawable, in teal when checked and white otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvaro.marquee.MarqueeConfig;

import java.util.List;

/** The side menu: one row per entry, its icon on the left, its subtitle (e.g. the timer) below. */
public class MenuAdapter extends BaseAdapter {
    /** Set when the floating player was asked for and its permission is still pending. */
    public static boolean floatingPending;

    public MarqueeConfig config = MarqueeConfig.get();
    private final Context context;
    private final List<MenuItemData> items;

    public MenuAdapter(Context context, List<MenuItemData> items) {
        this.context = context;
        // The list is stored, not copied, so changes to it show once the adapter is notified.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItemData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView, and every property is set again below
        // so nothing from an earlier entry remains.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MenuItemData item = items.get(position);
        row.setText(item.getSubtitle() == null ? item.getTitle() : item.getTitle() + "\n" + item.getSubtitle());
        row.setTextColor(item.isChecked() ? Color.rgb(0, 150, 136) : Color.WHITE);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dp.
        row.setPadding(24, 24, 24, 24);
        row.setCompoundDrawablePadding(24);
        // An icon resource of 0 leaves the row without a left drawable.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        return row;
    }
}
