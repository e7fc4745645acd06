// Stand-in for the tag-management SDK's environment (the SDK is not served), written from its callers:
// app/analytics/AnalyticsTracker reads its type, the app's DI module picks PROD.
package app.tracker

enum class Environment(val type: String) { PROD("prod") }
