// Stand-in for BlurView (eightbitlab.com.blurview), which no registry serves: a FrameLayout that takes
// the view to blur and the algorithm; it draws its children over what is behind it, without a blur.
package eightbitlab.com.blurview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class BlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var blurRoot: ViewGroup? = null
        private set
    var blurAlgorithm: BlurAlgorithm? = null
        private set
    var blurRadius: Float = 0f
        private set

    fun setupWith(rootView: ViewGroup, algorithm: BlurAlgorithm): BlurView {
        blurRoot = rootView
        blurAlgorithm = algorithm
        return this
    }

    fun setBlurRadius(radius: Float): BlurView {
        blurRadius = radius
        return this
    }
}
