/*
 * Lists FilterOption values as text rows and hands a tapped option to a listener found by walking
 * up the view tree from the RecyclerView. The owner sets items and recyclerViewRef. Binding only
 * sets each label, and the click handler looks up the option by its current adapter position.
 */
package nl.raltalin.kijk.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import nl.raltalin.kijk.R
import nl.raltalin.kijk.model.FilterOption

/**
 * Lists filter options. A click sends the chosen option to the nearest parent of the RecyclerView that listens.
 */
class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<FilterOption> = emptyList()
    /**
     * If the reference is unset or cleared, or no parent is a FilterAdapterListener, clicks
     * are dropped.
     */
    var recyclerViewRef: WeakReference<RecyclerView>? = null

    class FilterViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        val label: TextView

        init {
            label = view.findViewById(R.id.filter_option_label)
        }
    }

    interface FilterAdapterListener {
        fun onFilterSelected(option: FilterOption)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.filter_option_item,
                    parent,
                    false,
                )

        val viewHolder = FilterViewHolder(itemView)

        viewHolder.itemView.setOnClickListener {
            val rv = recyclerViewRef?.get()

            // Starts at the RecyclerView's parent and climbs one parent at a time until one
            // implements FilterAdapterListener or the top is reached. A null RecyclerView gives an
            // empty sequence. The search runs on every click, so listeners added to or removed
            // from the tree later are taken into account.
            val listener = generateSequence(rv?.parent) { it.parent }.firstOrNull { it is FilterAdapterListener }
            // The position check skips taps on items being removed, where NO_POSITION (-1) would
            // be out of range for items.
            if (listener is FilterAdapterListener && viewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onFilterSelected(
                    items[viewHolder.bindingAdapterPosition],
                )
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val itemViewHolder = viewHolder as FilterViewHolder
        val labelValue = items[position].value

        itemViewHolder.label.text = labelValue
    }
}
