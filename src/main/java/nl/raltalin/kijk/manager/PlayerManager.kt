/*
 * Sends the blocking HTTP POST that fetches a license key on the IO dispatcher and returns the raw
 * response bytes. Any IOException raised along the way is rewrapped with the target URL, keeping
 * the original as its cause.
 */
package nl.raltalin.kijk.manager

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.api.apollo.KijkApi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import java.io.IOException

class PlayerManager(
    private val api5: KijkApi,
    localBroadcastManager: LocalBroadcastManager,
    connectivityManager: KijkConnectivityManger,
    private val httpClient: OkHttpClient
) : BaseManager(api5, localBroadcastManager, connectivityManager) {

    override val api get() = api5

    suspend fun executeLicenseKeyPostRequest(
        url: String,
        reqBody: ByteArray?,
        headers: MutableMap<String, String>?
    ): ByteArray = withContext(Dispatchers.IO) {
        try {
            val requestBuilder = Request.Builder().url(url)

            headers?.forEach { (key, value) ->
                requestBuilder.addHeader(key, value)
            }

            // The lookup is case-sensitive, so a lower-case content-type header leaves the body
            // type at octet-stream.
            val contentType = headers?.get("Content-Type") ?: "application/octet-stream"
            // A null body is sent as an empty POST body instead of failing.
            val requestBody = (reqBody ?: ByteArray(0)).toRequestBody(contentType.toMediaType())

            requestBuilder.method("POST", requestBody)

            httpClient.newCall(requestBuilder.build()).execute().use { response ->
                val keyBytes = response.body?.bytes()
                    ?: throw IOException("Response body was null from $url")

                val statusCode = response.code
                // Emptiness is checked before status, so an empty error response reports as empty
                // rather than as an unexpected code.
                if (keyBytes.isEmpty()) {
                    throw IOException("Key response from $url was empty (Code: $statusCode)")
                }

                if (!response.isSuccessful) {
                    throw IOException("Unexpected code $statusCode from $url: ${keyBytes.decodeToString()}")
                }

                keyBytes
            }
        } catch (e: IOException) {
            // Errors thrown inside the try also land here, so their messages get this prefix added
            // on top.
            throw IOException("Failed to execute license key POST request to $url: ${e.message}", e)
        }
    }
}
