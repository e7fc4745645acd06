package nl.raltalin.kijk.util

import R1.X_2

import android.os.Build
import android.os.Bundle

import java.io.Serializable

class BundleUtils {
    companion object {
        /**
         * On API 33 and up, a missing key throws instead of returning null.
         */
        fun getSerializableCompat(bundle: Bundle, key: String): Serializable? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                X_2.l(bundle, key)!!
            } else {
                bundle.getSerializable(key)
            }
        }
    }
}
