// Stands in for the drawable transition options GlideUtil builds under this name; setting a sets the
// transition (Glide's TransitionOptions).
package i0

import android.graphics.drawable.Drawable
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.request.transition.TransitionFactory

class b_2 : TransitionOptions<b_2, Drawable>() {
    var a: TransitionFactory<in Drawable>? = null
        set(value) {
            field = value
            value?.let { transition(it) }
        }
}
