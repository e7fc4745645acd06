/*
 * A tab strip of filter options: setupTabs replaces the tabs with one per FilterOption, labelled
 * with its value and tagged with its name. Selecting a tab sets its label in the semibold font and
 * reports its tag to a weakly held listener, while the tab losing selection goes back to the
 * regular font.
 */
package nl.raltalin.kijk.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FilterTabViewBinding
import nl.raltalin.kijk.model.FilterOption

class FilterTabView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    val binding: FilterTabViewBinding
    private val selectedFont = ResourcesCompat.getFont(context, R.font.ralewaysemibold)
    private val unselectedFont = ResourcesCompat.getFont(context, R.font.ralewayregular)
    /**
     * Held weakly, so a listener with no other references can be collected; get() then returns
     * null and selections go unreported.
     */
    var listenerRef: WeakReference<FilterTabViewListener>? = null
    var filterOptions: MutableList<FilterOption> = mutableListOf()

    companion object {
        const val DEFAULT_STATE = 0

        private fun setTabTypeface(
            view: FilterTabView,
            tab: TabLayout.Tab?,
            typeface: Typeface?,
            style: Int
        ) {

            // Collects the views inside the tab whose text matches the tab's label and restyles
            // the TextViews among them; a null tab finds nothing and a null font leaves the style
            // unchanged.
            val views = ArrayList<View>()
            tab?.view?.findViewsWithText(views, tab.text, View.FIND_VIEWS_WITH_TEXT)

            views.forEach { tabView ->
                if (tabView is TextView) {
                    typeface?.let {
                        tabView.setTypeface(it, style)
                    }
                }
            }
        }
    }

    init {
        val view = LayoutInflater
            .from(context)
            .inflate(
                R.layout.filter_tab_view,
                this,
                false
            )
        // Inflating with attachToRoot false and then calling addView adds the layout as a child,
        // and the binding is made from that child.
        addView(view)
        binding = FilterTabViewBinding.bind(view)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                setTabTypeface(this@FilterTabView, tab, selectedFont, Typeface.BOLD)

                (listenerRef?.get())?.apply {
                    // The tag must be a non-null String, which addTab provides through
                    // filter.name; otherwise the cast throws.
                    onFilterSelected(filter = tab?.tag as String)
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                setTabTypeface(this@FilterTabView, tab, unselectedFont, Typeface.NORMAL)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    fun setListener(filterTabViewListener: WeakReference<FilterTabViewListener>) {
        // Only the first listener is kept; later calls are ignored while one is set.
        if (listenerRef == null) {
            listenerRef = filterTabViewListener
        }
    }

    /**
     * Replaces all tabs. A copy of the list passed in is stored, not the list itself.
     */
    fun setupTabs(filters: List<FilterOption>) {
        filterOptions.clear()
        binding.tabLayout.removeAllTabs()

        // Copying means later changes to the caller's list do not touch the stored options.
        filterOptions = filters.toMutableList()
        filterOptions.forEach {
            addTab(it, false)
        }
    }

    private fun addTab(filter: FilterOption, selected: Boolean) {
        val newTab = binding.tabLayout
            .newTab()
            .setText(filter.value)
            .setTag(filter.name)

        // Clicking the tab view selects it through selectTab, which runs the selected listener
        // above for a newly chosen tab.
        newTab.view.setOnClickListener {
            binding.tabLayout.selectTab(newTab, true)
        }

        binding.tabLayout.addTab(newTab, selected)
    }

    interface FilterTabViewListener {
        fun onFilterSelected(filter: String)
        fun onFilterUpdated(position: Int, filter: String)
    }
}
