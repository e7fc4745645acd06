// Stand-in for the tag-management SDK (not served), written from its caller app/analytics/AnalyticsTracker:
// one instance per key, and every message sent to it is kept in order, as it would go to the collector.
package app.sdk

class AnalyticsSdk(val config: SdkConfig, val listener: Any?) {
  companion object {
    @JvmField
    val instances = HashMap<String, AnalyticsSdk>()
  }

  val sent = ArrayList<Any>()

  fun send(message: Any) {
    sent.add(message)
  }
}
