/*
 * Draws a collapsible filter header whose option list opens and closes by animating its height.
 * applyItemCount must run first: it resets the header to collapsed, works out the open list height
 * from the option count and sets the list's layout height to 1px. toggleExpanded then animates the
 * list between 1px and that derived height. The expanded flag lives in clFilterMain's tag rather
 * than in a field, and each change swaps the chevron icon to match.
 */
package nl.raltalin.kijk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.core.util.animateViewHeight
import app.common.core.util.getDimen
import kotlinx.android.synthetic.main.view_filter_layout.view.*
import nl.raltalin.kijk.R

class FilterView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var listener: FilterListener? = null
    /**
     * Header size plus list height plus margin and padding; with 3 options, 48px rows, a 56px
     * header and 8px each of margin and padding it is 56 + 144 + 16 = 216.
     */
    private var expandedHeight = 0
    /**
     * Open list height: option count times the row dimension, truncated to an int, and set only by
     * applyItemCount.
     */
    private var height = 0

    private val options = mutableListOf<FilterOption>()

    init {
        View.inflate(context, R.layout.view_filter_layout, this)
    }

    fun toggleExpanded() {
        // Before applyItemCount the tag is null, which counts as collapsed, so the first toggle
        // expands.
        if (clFilterMain.tag == true) {
            ivFilterArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_32_chevron_down))

            rvFilterOptions.animateViewHeight(
                startHeight = height,
                endHeight = 1,
                duration = 200L
            )

            clFilterMain.tag = false
        } else {
            ivFilterArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_32_chevron_up))

            rvFilterOptions.animateViewHeight(
                startHeight = 1,
                endHeight = height,
                duration = 200L
            )

            clFilterMain.tag = true
        }
    }

    fun applyItemCount(count: Int) {
        ivFilterArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_32_chevron_down))
        clFilterMain.tag = false

        val viewMargin = context.getDimen(R.dimen.filter_view_default_margin)
        val viewPadding = context.getDimen(R.dimen.filter_view_default_padding)

        val defaultSize = viewMargin + viewPadding

        height = count * context.getDimen(R.dimen.filter_view_default_height).toInt()

        expandedHeight = context.getDimen(R.dimen.filter_view_default_size).toInt() + height + defaultSize.toInt()

        // The options list starts collapsed at 1px so it can be animated open.
        rvFilterOptions.updateLayoutParams {
            // Inside updateLayoutParams the receiver is the list's LayoutParams, so this.height
            // sets those params and not this class's height field.
            this.height = 1
        }

        rvFilterOptions.requestLayout()
        rvFilterOptions.layoutManager = LinearLayoutManager(context)
    }

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    private inner class FilterOption(val id: String, val value: String)

    interface FilterListener {
        fun onFilterSelected(filterParam: String, op: Boolean)
    }
}
