/*
 * Answers DRM provisioning and license-key requests by blocking the calling thread on
 * coroutine-based HTTP calls made through the injected PlayerManager. A key request first fetches
 * a fresh DRM token through Apollo, waiting at most 30 seconds. It then wraps the key request's
 * challenge bytes and the release PID in a JSON body and posts it with the token as a Basic
 * authorization header. The object is Parcelable, so only the two constructor strings travel
 * across a parcel, and PlayerManager is injected again whenever an instance is created.
 */
package nl.raltalin.kijk.player

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import androidx.media3.exoplayer.drm.ExoMediaDrm
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.Logger
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.graphql.GetDrmTokenQuery
import nl.raltalin.kijk.manager.PlayerManager
import org.json.JSONObject

/** Sends provisioning and license requests to a Widevine CDM. */
class WidevineMediaDrmCallback(private val defaultUrl: String, private val releasePid: String) :
    T2.a_2 {

    /**
     * Not written to the parcel; the init block fills it on every construction, including one from
     * createFromParcel, so it is set before either request method runs.
     */
    @Transient
    lateinit var playerManager: PlayerManager

    init {
        KijkApp.appComponent.injectWidevineMediaDrmCallback(this)
    }

    /**
     * The request's data bytes are appended as text to its default URL, and the same POST helper
     * is called with no body and no headers.
     */
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        val url = request.defaultUrl + "&signedRequest=" + String(request.data)

        return runBlocking {
            playerManager.executeLicenseKeyPostRequest(url, null, null)
        }
    }

    /**
     * A blank license URL in the request falls back to the defaultUrl given at construction.
     */
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        var serverUrl = request.licenseServerUrl

        if (serverUrl.isBlank()) {
            serverUrl = defaultUrl
        }

        // Every failure here surfaces as an IOException: an empty token, an Apollo failure, and
        // the TimeoutCancellationException from withTimeout are all caught below and rewrapped
        // with their message.
        val token = try {
            runBlocking {
                withTimeout(30_000L) {
                    suspendCancellableCoroutine<String> { cont ->
                        val call = playerManager.api._kijkService.query(GetDrmTokenQuery())
                        // Exactly one of the two callbacks resumes the continuation, turning the
                        // callback-style Apollo call into a suspended result.
                        val apolloCallback = object : ApolloCall.Callback<GetDrmTokenQuery.Data>() {
                            override fun onResponse(response: Response<GetDrmTokenQuery.Data>) {
                                val newToken = response.data?.drmToken?.token
                                val expiresAt = response.data?.drmToken?.expiration

                                if (newToken.isNullOrEmpty()) {
                                    Logger.logInfoAll("DRM token is null or empty")
                                    cont.resumeWithException(IOException("DRM token is null or empty from Apollo response"))
                                } else {
                                    cont.resume(newToken)
                                }
                            }

                            override fun onFailure(e: ApolloException) {
                                Logger.logWarnAll("Failed to fetch DRM token via Apollo: ${e.message}")
                                cont.resumeWithException(IOException("Failed to fetch DRM token via Apollo", e))
                            }
                        }
                        call.enqueue(apolloCallback)
                        // On timeout the coroutine is cancelled, so the pending Apollo call is
                        // cancelled too instead of running on after the wait has ended.
                        cont.invokeOnCancellation {
                            call.cancel()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logWarnAll("Failed to obtain DRM token: ${e.message}")
            throw IOException("Failed to obtain DRM token: ${e.message}", e)
        }

        if (token.isNullOrEmpty()) {
            Logger.logInfoAll("DRM token is null or empty after fetch attempt")
            throw IOException("DRM token is null or empty after fetch attempt")
        }

        val requestData = request.data
        // The body has the shape {"getRawWidevineLicense":{"releasePid":…,"widevineChallenge":…}},
        // with the challenge in Base64, so every 3 bytes become 4 characters; DEFAULT mode also
        // inserts line breaks, which JSONObject escapes.
        val widevineParams = JSONObject().apply {
            put("releasePid", releasePid)
            put("widevineChallenge", Base64.encodeToString(requestData, Base64.DEFAULT))
        }
        val postParams: JSONObject = JSONObject().apply {
            put("getRawWidevineLicense", widevineParams)
        }

        val postData = postParams.toString().toByteArray()
        // The token is fetched fresh for each key request and is never cached between calls.
        val headers = mutableMapOf(
            "Content-Type" to "application/json;charset=UTF-8",
            "Authorization" to "Basic $token"
        )

        // A POST failure is logged and rethrown unchanged, unlike token failures, which are
        // rewrapped as IOException.
        return runBlocking {
            try {
                playerManager.executeLicenseKeyPostRequest(serverUrl, postData, headers)
            } catch (e: Exception) {
                Logger.logWarnAll("Failed to execute license key post request: ${e.message}")
                throw e
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel: defaultUrl first, then
     * releasePid.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(defaultUrl)
            writeString(releasePid)
        }
    }

    class Creator : Parcelable.Creator<WidevineMediaDrmCallback> {
        /**
         * The !! asserts that both strings were written non-null, which always holds because the
         * constructor takes non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): WidevineMediaDrmCallback {
            return WidevineMediaDrmCallback(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WidevineMediaDrmCallback?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidevineMediaDrmCallback> = Creator()
    }
}
