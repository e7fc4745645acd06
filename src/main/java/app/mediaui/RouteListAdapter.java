/*
 * Lists media router routes by name, reusing row views through a holder stored as each row's tag.
 */
package app.mediaui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import java.util.List;

public final class RouteListAdapter extends BaseAdapter {
    /**
     * Must be assigned before the adapter is used, since getCount reads its size directly.
     */
    public List<MediaRouter.RouteInfo> routes;

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        MediaRouter.RouteInfo route = routes.get(position);
        // Ids come from the hash of the route's string form, so routes with equal strings share an
        // id.
        return route.toString().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteRowHolder holder;
        View row;
        // A new row from a_2.d and a new holder are made only when there is no view to reuse; a
        // reused row yields its holder from the tag.
        if (convertView == null) {
            row = com.google.android.gms.internal.ads.a_2.d(parent, 2131623985, parent, false);
            holder = new RouteRowHolder();
            holder.labelView = (TextView) row.findViewById(2131427854);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (RouteRowHolder) row.getTag();
        }

        MediaRouter.RouteInfo route = routes.get(position);
        holder.labelView.setText(route.getName());

        return row;
    }
}
