/*
 * On API 33 and above the lookup goes through X_2.l; older levels use Bundle.getSerializable
 * directly.
 */
package nl.raltalin.kijk.util

import R1.X_2

import android.os.Build
import android.os.Bundle

import java.io.Serializable

class BundleUtils {
    companion object {
        /**
         * A missing key gives null on every API level.
         */
        fun getSerializableCompat(bundle: Bundle, key: String): Serializable? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                X_2.l(bundle, key)
            } else {
                bundle.getSerializable(key)
            }
        }
    }
}
