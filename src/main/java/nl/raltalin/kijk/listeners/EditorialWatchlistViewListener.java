/*
 * Callbacks for the watchlist view: the list became empty, or an item at a position was clicked or
 * removed.
 */
package nl.raltalin.kijk.listeners;

public interface EditorialWatchlistViewListener {
    void onWatchlistEmpty();

    void onWatchlistItemClicked(String id, String title, String format, int position, int count, String label, Object data);

    void onWatchlistItemRemoved(String id, String title, String format, int position, int count, String label, Object data);
}
