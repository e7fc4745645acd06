// Stand-ins for the tag-management SDK's event and view messages (the SDK is not served), written from
// their caller app/analytics/AnalyticsTracker.
package app.message

class EventMessage(val eventName: String, val data: Map<String, Any?>)

class ViewMessage(val viewName: String, val data: Map<String, Any?>)
