// Stand-in for the tag-management SDK's configuration (the SDK is not served), written from its caller
// app/analytics/AnalyticsTracker.
package app.sdk

import android.app.Application
import app.prefetch.Features

class SdkConfig(val app: Application, val scriptUrl: String, val environment: String, val features: Set<Features>)
