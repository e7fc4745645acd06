/*
 * Fills a vertical LinearLayout with skeleton placeholder rows while real content loads. The init
 * block injects SkeletonUtils, reads row count, column count, animation, item layout and divider
 * settings from XML attributes, and then adds every child at once through addSkeletonItems. When
 * an attribute is missing, the defaults are 4 rows, 4 columns, animated and dividers shown.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.util.SkeletonUtils

class EditorialShimmerView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    /**
     * Set once from the styled attributes, and when true a leading skeleton divider is added.
     */
    private val animated: Boolean
    @Inject
    lateinit var skeletonUtils: SkeletonUtils

    init {
        // Must run before addSkeletonItems, which uses the injected skeletonUtils.
        KijkApp.appComponent.injectEditorialShimmerView(this)
        val array = context.theme.obtainStyledAttributes(
            attrs, R.styleable.EditorialShimmerView, 0, 0
        )
        try {
            val rows = array.getInteger(4, 4)
            val columns = array.getInteger(0, 4)
            animated = array.getBoolean(1, true)

            val animated = animated
            val layoutReference = array.getResourceId(2, 2131624329)
            val showDividers = array.getBoolean(3, true)


            orientation = VERTICAL
            addSkeletonItems(context, rows, columns, layoutReference, animated, showDividers)
        } finally {
            array.recycle()
        }
    }

    /**
     * Adds children in order: one skeleton divider if animated, then for each row an optional
     * fixed-size divider view followed by a container of columns items. For example, 2 rows with
     * animation and dividers give 1 + 2 × 2 = 5 children.
     */
    fun addSkeletonItems(
        context: Context,
        rows: Int,
        columns: Int,
        layoutReference: Int,
        animated: Boolean,
        showDividers: Boolean
    ) {
        if (animated)
            addView(skeletonUtils.createSkeletonDivider(context))

        for (i in 0 until rows) {
            if (showDividers) {
                val width = context.resources.getDimensionPixelSize(2131165585)
                val height = context.resources.getDimensionPixelSize(2131165584)
                val margin = context.resources.getDimensionPixelSize(2131166797)
                val layoutParams = ConstraintLayout.LayoutParams(width, height)
                // The same margin value is used for top, bottom and start, and also for both
                // spacing arguments of the container below.
                layoutParams.bottomMargin = margin
                layoutParams.topMargin = margin
                layoutParams.marginStart = margin
                val view = View(context)
                view.background = ContextCompat.getDrawable(context, 2131231630)
                view.layoutParams = layoutParams
                addView(view)
            }
            // Each row holds `columns` skeleton items in a bare LinearLayout (not wrapped in a
            // scroll view), which the cast relies on.
            addView(
                skeletonUtils.createSkeletonContainer(
                    context,
                    0,
                    layoutReference,
                    resources.getDimension(2131166797).toInt(),
                    resources.getDimension(2131166797).toInt(),
                    numberOfItems = columns,
                    centerInLayout = false
                ) as LinearLayout
            )
        }

    }

    companion object
}
