/*
 * Stacks a caller-supplied list of views vertically inside a single RecyclerView row, so they
 * scroll together with other rows. Each bind clears the container and re-adds every non-null view
 * in list order. The item count is always 1, so an empty list still yields one empty row.
 */
package nl.raltalin.kijk.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class EditorialAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only during bind, so a replaced list appears once the row is rebound; null entries are
     * skipped.
     */
    var views: List<View?> = arrayListOf()

    @Suppress("unused")
    class ItemViewHolder(val container: LinearLayout) : RecyclerView.ViewHolder(container)

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ItemViewHolder = viewHolder as ItemViewHolder

        // Add editorial views to container
        itemHolder.container.removeAllViews()
        views.forEach { view ->
            view?.let {
                (view.parent as? ViewGroup)?.removeView(view)
                itemHolder.container.addView(view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val container = LinearLayout(parent.context)
        container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        container.orientation = LinearLayout.VERTICAL

        return ItemViewHolder(container)
    }
}
