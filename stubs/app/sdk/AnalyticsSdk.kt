// Stand-in for the tag-management SDK (not served), written from its caller app/analytics/AnalyticsTracker:
// one instance per key, and every message sent to it is kept in order, as it would go to the collector.
package app.sdk

class AnalyticsSdk(val config: SdkConfig, val listener: Any?) {
  companion object {
    @JvmField
    val instances = HashMap<String, AnalyticsSdk>()
  }

  val sent = ArrayList<Any>()

  /** The visitor this install reports as; its id (d) is made on first use and kept in the app's preferences. */
  val y = Visitor(config.app)

  class Visitor(app: android.app.Application) {
    val d: String = app.getSharedPreferences("analytics_sdk", 0).let { prefs ->
      prefs.getString("visitor_id", null)
        ?: java.util.UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("visitor_id", it).apply() }
    }
  }

  fun send(message: Any) {
    sent.add(message)
  }
}
