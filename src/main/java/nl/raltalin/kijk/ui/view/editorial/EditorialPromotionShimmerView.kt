/*
 * Builds a frame that injects its SkeletonUtils and then holds a single skeleton divider created
 * from it.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.util.SkeletonUtils

class EditorialPromotionShimmerView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    @Inject
    lateinit var skeletonUtils: SkeletonUtils

    init {
        // Injection has to run first, because skeletonUtils is lateinit and is read on the next
        // line.
        KijkApp.appComponent.injectEditorialPromotionShimmerView(this)
        addView(skeletonUtils.createSkeletonDivider(context))
    }
}
