/*
 * Builds placeholder layouts from inflated skeleton items and switches a ShimmerFrameLayout
 * between showing them and revealing the real content. The companion holds the builders and the
 * show and hide logic, and the instance methods delegate to it. showShimmer takes a built layout
 * as its placeholder and hides the content view. showContent or transitionTo later make the
 * content visible and end in hideShimmer.
 */
package nl.raltalin.kijk.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.facebook.shimmer.ShimmerFrameLayout
import nl.raltalin.kijk.R

class SkeletonUtils {

    companion object {

        /**
         * Stops the animation and sets the layout to GONE so it takes no space; a null layout is
         * ignored.
         */
        fun hideShimmer(layout: ShimmerFrameLayout?) {
            layout?.apply {
                stopShimmer()
                visibility = View.GONE
            }
        }

        fun createSkeletonGrid(
            context: Context, @LayoutRes itemRef: Int,
            numberOfColumns: Int, columnPadding: Int?,
        ): NestedScrollView {
            // Always adds fifteen items whatever the column count; with two columns that makes
            // eight rows, the last holding one item.
            val grid = GridLayout(context)
            val inflater = LayoutInflater.from(context)
            grid.columnCount = numberOfColumns
            var i = 0
            var col = 0
            while (i < 15) {
                if (col == numberOfColumns) {
                    col = 0
                }

                val item = inflater.inflate(itemRef, null, false)
                // An undefined row and column let the grid place items in order, and the equal 0.5
                // weights make the columns share spare width evenly.
                val params = GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 0.5f),
                    GridLayout.spec(GridLayout.UNDEFINED, 0.5f)
                )
                params.rightMargin =
                    context.resources.getDimensionPixelSize(R.dimen.skeleton_spacing)
                params.bottomMargin =
                    context.resources.getDimensionPixelSize(R.dimen.skeleton_spacing)

                // A given columnPadding becomes every item's top margin, so it also adds space
                // between rows.
                if (columnPadding != null) {
                    params.topMargin = columnPadding
                }
                grid.addView(item, params)
                i++
                col++
            }

            // The grid is wrapped so its fifteen items can scroll vertically when taller than the
            // shimmer area, with the scrollbars of the scroll view and the grid hidden.
            val scrollview = NestedScrollView(context)
            scrollview.isVerticalScrollBarEnabled = false
            grid.isVerticalScrollBarEnabled = false
            scrollview.addView(grid)
            return scrollview
        }

        /**
         * Inflates numberOfItems copies of itemRef without attaching them to a root. Each copy
         * gets the same width, wrap-content height and margins, and is appended in order. A zero
         * or negative count adds none.
         */
        private fun addSkeletonItems(
            context: Context,
            container: LinearLayout,
            @LayoutRes itemRef: Int,
            bottomMargin: Int,
            rightMargin: Int,
            topMargin: Int,
            numberOfItems: Int,
            width: Int
        ) {
            val inflater = LayoutInflater.from(context)
            for (i in 0 until numberOfItems) {
                val item = inflater.inflate(itemRef, null, false)
                val params = ConstraintLayout.LayoutParams(width, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.bottomMargin = bottomMargin
                params.rightMargin = rightMargin
                params.topMargin = topMargin
                item.layoutParams = params
                container.addView(item)
            }
        }

        /**
         * Full-width divider with the skeleton spacing below it, its background replaced by the
         * placeholder colour.
         */
        fun createSkeletonDivider(ctx: Context): View {
            val inflater = LayoutInflater.from(ctx)

            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            params.bottomMargin =
                ctx.resources.getDimensionPixelSize(R.dimen.skeleton_spacing)

            val skeletonDivider = inflater.inflate(R.layout.skeleton_divider, null, false)
            skeletonDivider.layoutParams = params
            skeletonDivider.setBackgroundColor(
                ContextCompat.getColor(ctx, R.color.skeleton_placeholder)
            )
            return skeletonDivider
        }

        fun showShimmer(layout: ShimmerFrameLayout?, placeholder: View?, contentLayout: View?) {
            layout?.apply {
                // This block has two receivers: removeAllViews and addView act on the shimmer
                // layout, while scrollTo acts on the placeholder. So the placeholder becomes the
                // layout's only child and starts scrolled to the top.
                placeholder?.apply {
                    removeAllViews()
                    addView(placeholder)
                    scrollTo(0, 0)
                }
                visibility = View.VISIBLE
                // Resets the alpha that transitionTo fades to zero, so a shimmer shown again after
                // an animated reveal is visible.
                alpha = 1f
                bringToFront()
                startShimmer()
            }
            contentLayout?.apply {
                visibility = View.GONE
            }
        }

    }

    /** The companion's helpers, as the screens call them on the injected instance. */
    fun createSkeletonGrid(context: Context, @LayoutRes itemRef: Int, columns: Int = 2, columnPadding: Int? = null) =
        Companion.createSkeletonGrid(context, itemRef, columns, columnPadding)

    fun createSkeletonDivider(ctx: Context): View = Companion.createSkeletonDivider(ctx)

    fun showShimmer(layout: ShimmerFrameLayout?, placeholder: View?, contentLayout: View?) =
        Companion.showShimmer(layout, placeholder, contentLayout)

    /**
     * Shows the shimmer without hiding any content view.
     */
    fun showSkeleton(layout: ShimmerFrameLayout?, placeholder: View?) = Companion.showShimmer(layout, placeholder, null)

    fun hideShimmer(layout: ShimmerFrameLayout?) = Companion.hideShimmer(layout)

    /**
     * Returns a LinearLayout of skeleton items. Orientation 0 is LinearLayout.HORIZONTAL. A
     * horizontal row with centerInLayout is returned inside a HorizontalScrollView instead. An
     * orientation that is neither horizontal nor vertical returns an empty container.
     */
    fun createSkeletonContainer(
        context: Context,
        orientation: Int = 0,
        @LayoutRes itemRef: Int,
        bottomMargin: Int = 0,
        rightMargin: Int = 0,
        topMargin: Int = 0,
        numberOfItems: Int = 4,
        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        centerInLayout: Boolean = true
    ): ViewGroup {
        val container = LinearLayout(context)

        when (orientation) {
            LinearLayout.HORIZONTAL -> {
                container.orientation = LinearLayout.HORIZONTAL
                addSkeletonItems(
                    context,
                    container,
                    itemRef,
                    bottomMargin,
                    rightMargin,
                    topMargin,
                    numberOfItems,
                    width
                )

                // centerInLayout only decides whether the row is wrapped in a horizontal scroll
                // view with its scrollbar hidden.
                if (centerInLayout) {
                    val sv = HorizontalScrollView(context).apply {
                        isHorizontalScrollBarEnabled = false
                        addView(container)
                    }
                    return sv
                }
            }
            LinearLayout.VERTICAL -> {
                container.orientation = LinearLayout.VERTICAL
                addSkeletonItems(
                    context,
                    container,
                    itemRef,
                    bottomMargin,
                    rightMargin,
                    topMargin,
                    numberOfItems,
                    width
                )
            }
        }
        return container
    }

    fun showContent(layout: ShimmerFrameLayout?, toAppear: View) {
        transitionTo(layout, toAppear, true)
    }

    /**
     * When animated, the content is made visible at alpha 0 and fades to 1 over 500 ms. The
     * shimmer fades out over the same time and is hidden only when that fade ends. Otherwise both
     * change at once. A null layout still reveals the content.
     */
    fun transitionTo(layout: ShimmerFrameLayout?, toAppear: View, withAnimation: Boolean = false) {
        if (withAnimation) {
            toAppear.visibility = View.VISIBLE
            toAppear.alpha = 0f
            toAppear.animate().alpha(1f).setDuration(500).start()

            layout?.animate()?.alpha(0f)?.setDuration(500)
                ?.withEndAction { hideShimmer(layout) }
                ?.start()
        } else {
            toAppear.visibility = View.VISIBLE
            hideShimmer(layout)
        }
    }

    /** The shimmer over a grid of film tiles, as the continue-watching screen shows it. */
    fun showFilmTileShimmer(layout: ShimmerFrameLayout?, placeholder: View?, contentLayout: View?) =
        Companion.showShimmer(layout, placeholder, contentLayout)
}
