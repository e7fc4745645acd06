/*
 * Requests the next page as a grid scrolls near its end, and tracks the item count to tell when a
 * requested page has arrived.
 */
package nl.raltalin.kijk.ui.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollEventListener(
    val layoutManager: GridLayoutManager,
) : RecyclerView.OnScrollListener() {
    val visibleThreshold = 2
    var currentPage = 0
    var previousItemCount = 0
    var itemCount = 0
    var loading = true

    abstract fun onLoadMore(
        page: Int,
        view: RecyclerView,
    )

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        super.onScrolled(recyclerView, dx, dy)

        itemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // If the list shrinks, for example when it is reset, paging restarts from page 0.
        if (itemCount < previousItemCount) {
            this.currentPage = 0
            this.previousItemCount = itemCount

            if (itemCount == 0) {
                this.loading = true
            }
        }

        // A load counts as finished once the count is at least 2 above the previous count. Because
        // loading starts true, the first scroll with items also arms paging: with previous 0 and
        // count 20, previous becomes 20.
        if (loading && itemCount - 1 > previousItemCount) {
            loading = false
            previousItemCount = itemCount
        }

        // With a count of 20, reaching last visible position 19 gives 21 > 20, so page 1 is
        // requested. loading then blocks further requests until the count grows.
        if (!loading && lastVisibleItem + visibleThreshold > itemCount) {
            currentPage++
            onLoadMore(currentPage, recyclerView)
            loading = true
        }
    }
}
