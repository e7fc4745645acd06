package nl.raltalin.kijk.api.http.kijk

import G2.f
import android.content.Context
import nl.raltalin.kijk.common.AppPreferences
import u5.z_2

class KijkHttpApiBuilder(
    val context: Context,
    appPreferences: AppPreferences
) {
    val httpCache = z_2()
    val connectionPool = f(5)

    val api = KijkHttpApi()

    /**
     * Timeout in seconds; the authorization retry also waits 30 seconds per attempt.
     */
    val timeoutSeconds = 30L

    var baseUrl: String? = null

    companion object
}
