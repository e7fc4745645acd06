// Stand-in for the device's Google Play services advertising ID (a device service, absent under Robolectric): one
// random ID per install, kept in the app's preferences, with ad tracking not limited.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient {

    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info {
            val prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
            val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
            return Info(id, false)
        }
    }
}
