package nl.raltalin.kijk.ui.search;

import androidx.recyclerview.widget.RecyclerView;

import nl.raltalin.kijk.databinding.SearchResultCountItemBinding;

/**
 * Keeps the binding so its views can be reached later. rootView becomes the item view.
 */
public final class TabHeaderItemViewHolder extends RecyclerView.ViewHolder {
    public final SearchResultCountItemBinding binding;

    public TabHeaderItemViewHolder(SearchResultCountItemBinding searchResultCountItemBinding) {
        super(searchResultCountItemBinding.rootView);
        this.binding = searchResultCountItemBinding;
    }
}
