/*
 * Supplies ExoPlayer's DRM layer with Widevine license and provisioning responses. For a key
 * request, it first fetches a token through a GraphQL query, waiting up to 30 seconds. It then
 * posts the key request bytes to the license URL with that token in the x-vudrm-token header. Both
 * network steps go through the injected PlayerManager, and each public method blocks its calling
 * thread until its request finishes. The object is Parcelable but carries only the fallback URL,
 * so the manager is injected again whenever an instance is constructed.
 */
package nl.raltalin.kijk.player

import android.os.Parcel
import android.os.Parcelable
import androidx.media3.exoplayer.drm.ExoMediaDrm
import callback.QueryCallback
import drm.ParcelableDrmCallback
import exception.QueryException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import logging.LoggerHolder
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.graphql.GetJWDrmTokenQuery
import nl.raltalin.kijk.manager.PlayerManager
import response.QueryResponse
import java.io.IOException
import java.util.UUID

class JWWidevineMediaDrmCallback(private val defaultUrl: String) : ParcelableDrmCallback {

    @Transient
    lateinit var playerManager: PlayerManager

    init {
        KijkApp.appComponent.injectJWWidevineMediaDrmCallback(this)
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // A non-empty URL from the key request always wins; an empty one falls back to the URL
        // given at construction.
        val originalLicenseServerUrl = request.licenseServerUrl.takeUnless { it.isEmpty() } ?: defaultUrl

        // Fetch JW DRM token using Apollo GraphQL with proper callback handling
        val drmToken = try {
            runBlocking {
                // The limit is in milliseconds. On expiry the coroutine is cancelled, which also
                // cancels the pending query, and the timeout exception is wrapped below as an
                // IOException like any other failure.
                withTimeout(30_000) {
                    fetchDrmTokenSuspend()
                }
            }
        } catch (e: Exception) {
            val error = "Failed to obtain JW DRM token for VUDRM URL: ${e.message}"
            LoggerHolder.logger.logWarnAll(originalLicenseServerUrl)
            throw IOException(error, e)
        }

        val headers = mutableMapOf(
            "Content-Type" to "application/octet-stream",
            "x-vudrm-token" to drmToken
        )

        return runBlocking {
            try {
                // License request to the license server using the fetched token
                playerManager.executeLicenseKeyPostRequest(originalLicenseServerUrl, request.data, headers)
            } catch (e: Exception) {
                LoggerHolder.logger.logWarnAll()
                throw e
            }
        }
    }

    private suspend fun fetchDrmTokenSuspend(): String {
        // Turns the callback-based query into a suspend call: each callback resumes the
        // continuation, either with the token or with an IOException.
        return suspendCancellableCoroutine { continuation ->
            val query = GetJWDrmTokenQuery()
            val call = playerManager.api._kijkServicePost.query(query)

            call.enqueue(object : QueryCallback<GetJWDrmTokenQuery.Data>() {
                override fun onFailure(exception: QueryException) {
                    LoggerHolder.logger.logWarnAll()
                    continuation.resumeWithException(IOException("Failed to fetch JW DRM token via Apollo", exception))
                }

                override fun onResponse(response: QueryResponse<GetJWDrmTokenQuery.Data>) {
                    val result = response.data as? GetJWDrmTokenQuery.Data
                    val token = result?.drmToken?.token
                    // A missing data object, a missing token field and an empty token all count as
                    // failure.
                    if (token.isNullOrEmpty()) {
                        LoggerHolder.logger.logInfoAll()
                        continuation.resumeWithException(IOException("JW DRM token is null or empty from response"))
                    } else {
                        continuation.resume(token)
                    }
                }
            })

            continuation.invokeOnCancellation {
                call.cancel()
            }
        }
    }

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        // The provisioning payload is appended to the default URL as text, and the POST carries no
        // body or headers.
        val url = request.defaultUrl + "&signedRequest=" + String(request.data)
        return runBlocking {
            playerManager.executeLicenseKeyPostRequest(url, null, null)
        }
    }

    /** Boilerplate required for Parcelable interface */

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(defaultUrl)
    }

    companion object CREATOR : Parcelable.Creator<JWWidevineMediaDrmCallback> {
        override fun createFromParcel(parcel: Parcel): JWWidevineMediaDrmCallback {
            // Only the fallback URL is restored from the parcel; the constructor runs the
            // injection again, so playerManager is set on the new instance.
            return JWWidevineMediaDrmCallback(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<JWWidevineMediaDrmCallback?> {
            return arrayOfNulls(size)
        }
    }

}
