// Stand-in for an obfuscated supplier (not served), written from its caller app/tracking/TrackingRegistry:
// it supplies the ConnectivityManager of the context it was given.
package Z

import android.content.Context
import android.net.ConnectivityManager
import com.lansano.otpublishers.headless.Internal.Helper.d

class SystemServiceProvider(private val holder: d) {
  fun get(): ConnectivityManager = holder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
