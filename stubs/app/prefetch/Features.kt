// Stand-in for the tag-management SDK's feature set (the SDK is not served), written from its caller
// app/analytics/AnalyticsTracker.
package app.prefetch

enum class Features { DEFAULT }
