/*
 * Shows a list of timestamped entries, each with a title, a formatted time and a thumbnail looked
 * up by seconds from the controller. The items, builder, formatter and controller fields are
 * assigned from outside and must be set before rows bind.
 */
package app.mediaui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.util.Util;
import androidx.recyclerview.widget.RecyclerView;

import app.controls.FullscreenViewModel;

import timestamps.TimestampItem;

import java.util.Formatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TimestampAdapter extends RecyclerView.Adapter {
    public FullscreenViewModel controller;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = com.google.android.gms.internal.ads.a_2.d(parent, 2131623987, parent, false);

        MediaItemHolder holder = new MediaItemHolder(cell);
        holder.titleView = (TextView) cell.findViewById(2131427681);
        holder.subtitleView = (TextView) cell.findViewById(2131427680);
        holder.thumbView = (ImageView) cell.findViewById(2131427679);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MediaItemHolder holder = (MediaItemHolder) viewHolder;
        TimestampItem item = items.get(position);

        View row = holder.itemView;
        // The bound item is stored as the row's tag and replaced on each rebind of a recycled row.
        row.setTag(item);
        row.setOnClickListener(new androidx.mediarouter.app.a_2(this, 20));

        Bitmap thumb = controller.thumbnails.getThumbnail(item.seconds);
        ImageView iv = holder.thumbView;
        // Visibility is set in both branches because a recycled row keeps the previous row's
        // state.
        if (thumb != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageBitmap(thumb);
        } else {
            iv.setVisibility(View.GONE);
        }

        holder.titleView.setText(item.title);

        // Example: 90 seconds becomes 90000 ms before formatting with the shared builder and
        // formatter.
        long timeMs = TimeUnit.SECONDS.toMillis(item.seconds);
        String position2 = Util.getStringForTime(builder, formatter, timeMs);
        holder.subtitleView.setText(position2);
    }

    public List<TimestampItem> items;
    public StringBuilder builder;
    public Formatter formatter;

    @Override
    public int getItemCount() {
        // A null list means zero rows, so the list can be shown before data arrives.
        if (items == null) {
            return 0;
        }

        return items.size();
    }
}
