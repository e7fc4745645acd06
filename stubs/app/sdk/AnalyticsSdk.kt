// Stand-in for the tag-management SDK (not served), written from its caller app/analytics/AnalyticsTracker:
// one instance per key, and every message sent to it is kept in order, as it would go to the collector;
// the visitor id (read by the player's trackers as `y.d`) is made once per install and kept in preferences.
package app.sdk

import android.content.Context
import java.util.UUID

class AnalyticsSdk(val config: SdkConfig, val listener: Any?) {
  companion object {
    @JvmField
    val instances = HashMap<String, AnalyticsSdk>()
  }

  val sent = ArrayList<Any>()

  /** The SDK's data sources; `d` is the visitor id. */
  val y = DataSources(config.app)

  class DataSources(context: Context) {
    val d: String = context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE).run {
      getString("visitor_id", null) ?: UUID.randomUUID().toString().replace("-", "").also {
        edit().putString("visitor_id", it).apply()
      }
    }
  }

  fun send(message: Any) {
    sent.add(message)
  }
}
