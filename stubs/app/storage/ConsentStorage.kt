// Stand-in for the tag-management SDK's consent storage (the SDK is not served), written from its caller
// app/analytics/AnalyticsTracker, which keeps the consent in its preferences.
package app.storage

import android.content.Context
import android.content.SharedPreferences

class ConsentStorage(val context: Context, val preferences: SharedPreferences)
