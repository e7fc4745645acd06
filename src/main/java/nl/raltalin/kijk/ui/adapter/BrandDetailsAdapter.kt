/*
 * Hosts one externally built BrandDetailsComponentView inside a single full-size vertical
 * LinearLayout row. The item count is always 1, so the row exists even when componentView is null
 * and then stays empty. The view is only read during bind, so assigning a new one shows up after
 * the row is rebound.
 */
package nl.raltalin.kijk.ui.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.ui.view.branddetails.BrandDetailsComponentView

class BrandDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var componentView: BrandDetailsComponentView? = null

    @Suppress("unused")
    class ItemViewHolder(val container: LinearLayout) : RecyclerView.ViewHolder(container)

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ItemViewHolder = viewHolder as ItemViewHolder

        // Add Brand Details component view to container
        itemHolder.container.removeAllViews()
        // A View can have only one parent, and addView throws IllegalStateException otherwise. The
        // view is therefore detached from a previous container, for example an earlier holder,
        // before being added.
        componentView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            itemHolder.container.addView(view)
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
