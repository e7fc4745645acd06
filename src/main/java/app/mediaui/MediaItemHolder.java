/*
 * View holder whose three view fields start null and are assigned by the creating adapter after
 * construction.
 */
package app.mediaui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MediaItemHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView thumbView;

    public MediaItemHolder(View itemView) {
        super(itemView);
    }
}
