/*
 * Feeds a RecyclerView of media items with three row types: standard item (0), load-more (1) and
 * hint (2). The showHeader, showFooter, hasMore and showHint flags together decide row count, row
 * type and a one-slot offset between adapter position and list index. In header mode nextIndex
 * picks the entry after currentIndex, and that entry's image is also loaded into the shared
 * imageView. ClickDispatcher reads the same flags on click.
 */
package app.mediaui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.controls.PlayerViewModel;

import helpers.JsonUtils;
import imaging.ImageLoadTask;
import listeners.MediaListCallbacks;
import media.MediaItem;
import widgets.HintItemView;
import widgets.LoadMoreView;
import widgets.MediaItemView;

import java.util.ArrayList;
import java.util.List;

public final class MediaListAdapter extends RecyclerView.Adapter {

    public final LifecycleOwner owner;
    public final MediaListCallbacks callbacks;
    public final PlayerViewModel state;
    public int currentIndex;

    public boolean hasBound = false;
    public boolean showHeader;
    public boolean showFooter;
    public boolean showHint = false;
    public boolean hasMore = false;
    public List items = new ArrayList();
    public final JsonUtils presenter;
    public final ImageView imageView;

    public MediaListAdapter(PlayerViewModel state,
                            JsonUtils presenter,
                            LifecycleOwner owner,
                            MediaListCallbacks cbs,
                            ImageView imageView) {

        this.presenter = presenter;

        this.state = state;
        this.owner = owner;
        this.callbacks = cbs;
        this.imageView = imageView;
    }

    public void setItems(List items, boolean hasHeader) {
        this.items = items == null
                ? new ArrayList()
                : items;
        showHeader = hasHeader;
        // Resets to 0, or to -1 in header mode so that nextIndex yields 0, the first entry.
        currentIndex = 0;
        if(hasHeader){
            currentIndex = -1;
        }
        ImageView ci = imageView;
        // Posts a load with no URL to the shared image view before the list refreshes.
        ci.post(new ImageLoadTask(null, ci, 1));

        notifyDataSetChanged();
    }

    public int nextIndex(){
        // Wraps from the last index to 0. For example, five items with currentIndex 4 give 0 and
        // currentIndex 2 gives 3; an empty list with currentIndex -1 also gives 0.
        if(items.size()-1 == currentIndex){
            return 0;
        }else {
            return currentIndex +1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Every type is wrapped in an EmptyHolder, so binding gets the row from holder.itemView by
        // cast. Any type other than 0 or 2 gets a load-more row.
        switch (viewType) {
            case 0:
                MediaItemView item = new MediaItemView(parent.getContext(), null);
                holder = new EmptyHolder(item);
                break;
            case 2:
                HintItemView switchRow = new HintItemView(parent.getContext(), null);
                holder = new EmptyHolder(switchRow);
                break;
            default:
                LoadMoreView row = new LoadMoreView(parent.getContext(), null, 0);
                LayoutInflater inflater =
                        LayoutInflater.from(parent.getContext());

                inflater.inflate(2131623990, row);
                holder = new EmptyHolder(row);
        }

        hasBound = true;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        MediaItem item = null;
        // List index for this row: one ahead of the adapter position when header and footer are
        // both shown.
        int position2 = showFooter && showHeader
                ? position + 1
                : position;
        // Load-more rows sit at position items.size(), past the last index, so no item is read for
        // them.
        if (type != 1) {
            item = (MediaItem) items.get(position2);
        }

        int ni = nextIndex();

        // When the bound row is the next entry, its image goes into the shared view; with a footer
        // it is read at the unshifted position.
        if(showHeader && ni == position) {
            MediaItem nmi = !showFooter
                    ? item
                    : (MediaItem) items.get(position);

            String url = nmi.imageUrl;
            ImageView iv = imageView;
            iv.post(new ImageLoadTask(url, iv, 1));
        }

        switch (type) {
            case 0: // normal media item
                MediaItemView standardRow = (MediaItemView) holder.itemView;
                String itemTitle = item.title;

                String fixedTitle = itemTitle == null
                        ? ""
                        : Html.fromHtml(itemTitle).toString();
                // The title is converted from HTML to plain text, and a null title shows as an
                // empty string.
                String title = fixedTitle != null ? fixedTitle : "";

                standardRow.titleView.setText(title);
                ImageView iv = standardRow.thumbnailView;
                String thumbnailURI = item.imageUrl;
                iv.post(new ImageLoadTask(thumbnailURI, iv, 1));
                standardRow.setDuration(item.duration);
                standardRow.setOnClickListener(new ClickDispatcher(this, position, 1));
                // Applies only outside header mode. justWatchedIndex must hold a non-null Integer
                // or the unboxing throws, and it is compared with the unshifted position.
                boolean justWatchedShown = (!this.showHeader && ((Integer) this.state.justWatchedIndex.getValue()).intValue() == position);
                standardRow.setJustWatchedVisibility(justWatchedShown);
                return;
            case 1: // load more media item
                LoadMoreView loadMoreRow = (LoadMoreView) holder.itemView;
                loadMoreRow.setOnClickListener(new androidx.mediarouter.app.a_2(this, 21));
                return;
            case 2: // hint row
                HintItemView hintRow = (HintItemView)
                        holder.itemView;

                String title3 = item.title;
                if (title3 != null) {
                    title3 = Html.fromHtml(title3).toString();
                } else {
                    title3 = "";
                }

                hintRow.setTitle(title3);

                // removeObservers(owner) drops every observer this owner holds on the LiveData, so
                // only the most recently bound hint row keeps receiving updates.
                state.hintState.removeObservers(owner);
                state.hintState.observe(owner, new RowStateObserver(0, this, hintRow));

                state.hintText.removeObservers(owner);
                state.hintText.observe(owner, new com.lansano.otpublishers.headless.Internal.Network.f(hintRow, 5));
                hintRow.setOnClickListener(new ClickDispatcher(this, position, 0));
                return;
        }
    }

    public int getItemCount() {
        // Zero rows when items is null, or when there is at most one item and no header.
        boolean has = (this.items == null
                || (this.items.size() <= 1
                && !showHeader))
                ? false
                : true;

        if(!has){
            return 0;
        }

        int i = 0;
        if(this.hasMore){
            i = this.items.size() + 1;
        }else {
            i = this.items.size();
        }

        // Example: five items with hasMore and no header give 6 rows; five items with header and
        // footer and no hasMore give 4.
        return showHeader && showFooter
                ? i - 1
                : i;
    }

    public int getItemViewType(int position) {
        if (showHeader) {
            // The hint type needs header mode, the next index, no further pages, no footer and
            // showHint; failing any of these falls through to the checks below.
            if (position == nextIndex()) {
                if(!hasMore) {
                    if(!showFooter) {
                        if (showHint) {
                            return 2;
                        }
                    }
                }
            }
        }

        // The extra slot that getItemCount adds for hasMore becomes the load-more row, outside
        // header mode only.
        if (position == items.size()) {
            if (hasMore && !showHeader) {
                return 1;
            }
        }
        return 0;
    }

}
