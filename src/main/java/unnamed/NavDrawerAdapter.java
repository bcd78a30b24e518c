/*
 * Draws drawer rows from NavDrawerItem entries with one layout, reusing recycled views. Section
 * headers, which have icon 0, get a bold label; all other rows are normal.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import su.calritra.belpochta.R;

public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {
    private final int layout;

    public NavDrawerAdapter(Context context, int layout, NavDrawerItem[] items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when given. Otherwise a new one is inflated without attaching
        // it to the parent, as an adapter must.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        NavDrawerItem item = getItem(position);
        TextView label = (TextView) view.findViewById(R.id.navmenuitem_label);
        label.setText(item.getTitle());
        // The typeface is set on every bind, because a recycled view may last have shown the other
        // kind of row.
        label.setTypeface(null, item.getIcon() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        ((ImageView) view.findViewById(R.id.navmenuitem_icon)).setImageResource(item.getIcon());
        return view;
    }
}
