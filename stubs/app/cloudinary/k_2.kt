// Stands in for what the app calls under this name: the cross-fade of GlideUtil's image loads
// (Glide's DrawableCrossFadeFactory) and m(), a log line the view models write when a call fails.
package app.cloudinary

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import timber.log.Timber

class k_2 : TransitionFactory<Drawable> {
    private val crossFade = DrawableCrossFadeFactory.Builder().build()

    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> =
        crossFade.build(dataSource, isFirstResource)

    companion object {
        @JvmStatic
        fun m() = Timber.e("call failed")
    }
}
