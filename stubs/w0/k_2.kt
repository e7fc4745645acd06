// Stands in for the logging hooks the app calls in its catch blocks and player listeners; they log a line.
package w0

import timber.log.Timber

object k_2 {
    @JvmStatic fun f() = Timber.w("request failed")
    @JvmStatic fun j(vararg args: Any?) = Timber.w("call failed")
    @JvmStatic fun o(vararg args: Any?) = Timber.w("failed")
    @JvmStatic fun m(vararg args: Any?) = Timber.w("failed")
    @JvmStatic fun u() = Timber.d("loading")
}
