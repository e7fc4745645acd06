// Stands in for the Bundle helper BundleUtils calls under this name (the API 33 typed getter).
package R1

import android.os.Bundle
import java.io.Serializable

object X_2 {
    fun l(bundle: Bundle, key: String): Serializable? = bundle.getSerializable(key, Serializable::class.java)
}
