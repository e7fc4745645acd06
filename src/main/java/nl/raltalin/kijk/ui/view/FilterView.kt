/*
 * A drop-down filter: an option picked through the adapter callback updates the header text,
 * toggles the list and is passed on to the listener. toggleExpansion keeps the open state in the
 * header's tag and animates the list's height between 1 pixel and the height measured for all its
 * options over 200 ms.
 */
package nl.raltalin.kijk.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.ViewFilterLayoutBinding
import nl.raltalin.kijk.model.FilterOption
import nl.raltalin.kijk.ui.adapter.FilterAdapter

class FilterView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), FilterAdapter.FilterAdapterListener {

    lateinit var filterAdapter: FilterAdapter

    private val binding: ViewFilterLayoutBinding
    private val filterItems = ArrayList<Any>()
    private var expandedHeight = 0

    private var listener: FilterViewListener? = null

    interface FilterViewListener {
        fun onFilterSelected(filter: FilterOption)
    }

    /** The format page's form: a chosen filter reaches it as its option's name. */
    interface FilterListener : FilterViewListener {
        fun onTitleSelected(title: String?)
        override fun onFilterSelected(filter: FilterOption) = onTitleSelected(filter.name)
    }

    companion object {}

    init {
        val view = LayoutInflater
            .from(context)
            .inflate(
                R.layout.view_filter_layout,
                this,
                false
            )
        addView(view)

        binding = bindViews(view)
    }

    /**
     * toggleExpansion flips the state, so a pick made while the list is open closes it before the
     * listener hears of it.
     */
    override fun onFilterSelected(filter: FilterOption) {
        binding.selectedText.text = filter.value
        toggleExpansion()
        listener?.onFilterSelected(filter)
    }

    fun setListener(listener: FilterViewListener) {
        this.listener = listener
    }

    private fun bindViews(view: View): ViewFilterLayoutBinding {
        return ViewFilterLayoutBinding
            .bind(view)
    }

    fun toggleExpansion() {
        // The header's tag holds whether the list is expanded
        val expanded = binding.headerLayout.tag as? Boolean ?: false
        binding.apply {
            // A tag of null counts as collapsed, so the first call opens the list.
            if (expanded) {
                arrowIcon.setImageDrawable(ContextCompat
                    .getDrawable(context, R.drawable.ic_filter_arrow_up))

                // Shrinks from the height measured when the list last opened down to 1 pixel,
                // writing each frame's value into the layout params and requesting a new layout.
                ValueAnimator.ofInt(expandedHeight, 1).apply {
                    addUpdateListener { animation ->
                        filterList.layoutParams.height = animation.animatedValue as Int
                        filterList.requestLayout()
                    }
                    duration = 200L
                    start()
                }

                // The tag is updated at once, while the animation is still running.
                headerLayout.tag = false
            } else {
                arrowIcon.setImageDrawable(ContextCompat
                    .getDrawable(context, R.drawable.ic_filter_arrow_down))
                // The list opens to the height of all its options.
                filterList.measure(View.MeasureSpec.makeMeasureSpec(filterList.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                // Measuring at the list's current width with no height limit gives the full height
                // of its content, which is kept for the closing animation.
                expandedHeight = filterList.measuredHeight

                ValueAnimator.ofInt(1, expandedHeight).apply {
                    addUpdateListener { animation ->
                        filterList.layoutParams.height = animation.animatedValue as Int
                        filterList.requestLayout()
                    }
                    duration = 200L
                    start()
                }

                headerLayout.tag = true
            }
        }
    }


}
