/*
 * Instruments OkHttp calls so that each request, when tracking is enabled, can get a traceparent
 * header, is timed, and is reported as a network event. instrumentOkHttpClient returns a client
 * with ConvivaNetworkInterceptor added. intercept then runs on every call and passes the request,
 * the response or the failure message, and the timer to parseRequestResponseAndBroadcast. That
 * method filters the call by NetworkRequestConfig rules and gathers the method, headers and small
 * text or JSON bodies on the calling thread. It then fills the shared attribute map and broadcasts
 * it from a single-thread executor.
 */
package com.conviva.instrumentation.tracker

import android.net.TrafficStats

import com.conviva.apptracker.ConvivaAppAnalytics
import com.conviva.apptracker.internal.emitter.Executor
import com.conviva.apptracker.internal.tracker.Logger

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class OkHttp3Instrumentation {

    class ConvivaNetworkInterceptor : Interceptor {

        /**
         * The tracking check is made on every call. Query parameters are stripped only for config
         * lookups, while the full URL is what gets reported. A failure while adding the header is
         * logged and the unmodified request continues. A failure from proceed is reported with its
         * message as the status text and then rethrown, so the caller still sees the original
         * exception.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var request:Request = chain.request()
            if (ConvivaAppAnalytics.isTrackingEnabled()) {
                val urlWithQueryParams = request.url.toString()
                val strippedTargetUrl: String =
                    Utils.stripQueryParams(urlWithQueryParams)
                try {
                    request = interceptTPHeaders(request, strippedTargetUrl)
                }catch (e: java.lang.Exception){
                    Logger.e(TAG, "Exception in intercept interceptTPHeaders :: " + e)
                }
                // end() is called on both the success path and the failure path before reporting,
                // so the duration is settled before parseRequestResponseAndBroadcast reads it.
                var timer = Timer()

                try {
                    // This tags socket traffic from this thread for TrafficStats. The finally
                    // block clears the tag so it does not stick to later work on the same pooled
                    // thread.
                    TrafficStats.setThreadStatsTag(0x1000)
                    val response:Response = chain.proceed(request)
                    timer.end()
                    // Reporting runs before the response is handed back. Body capture uses
                    // peekBody, so the caller can still read the body.
                    parseRequestResponseAndBroadcast(strippedTargetUrl, urlWithQueryParams, request, response, timer, null);
                    return response;
                }catch (e: java.lang.Exception){
                    timer.end()
                    // On failure there is no response, so the status code is reported as 0 and the
                    // exception message becomes the status text.
                    parseRequestResponseAndBroadcast(strippedTargetUrl, urlWithQueryParams, request, null, timer, e.message)
                    Logger.e(TAG, "Exception in intercept parseRequestResponseAndBroadcast :: " + e.localizedMessage)
                    throw e
                }finally {
                    TrafficStats.clearThreadStatsTag()
                }
            } else {
                return stopTrackingAndProceed(chain, request)
            }

        }

        /**
         * This path is used when tracking is disabled: no header is added, nothing is timed and
         * nothing is reported, but the same traffic tag is still applied.
         */
        private fun stopTrackingAndProceed(
            chain: Interceptor.Chain,
            request: Request
        ): Response {
            try {
                TrafficStats.setThreadStatsTag(0x1000)
                return chain.proceed(request)
            } catch (e: Exception) {
                Logger.e(TAG, "Exception in intercept proceed :: " + e.localizedMessage)
                throw e
            } finally {
                TrafficStats.clearThreadStatsTag()
            }
        }
    }


    companion object {
        @JvmStatic
        var useMultipleInterceptors = false

        /**
         * Kotlin's default lazy is synchronized, so concurrent first callers get the same
         * instance.
         */
        private val convivaCommonInterceptor: ConvivaNetworkInterceptor by lazy {
            ConvivaNetworkInterceptor()
        }

        const val stopCollectingExtraInformation = true
        val TAG = "OkHttp3Instrumentation"

        private fun getConvivaNetworkInterceptor(): ConvivaNetworkInterceptor {
            return if (useMultipleInterceptors) {
                ConvivaNetworkInterceptor()
            } else {
                convivaCommonInterceptor
            }
        }

        /**
         * A null response yields 0, and so does any exception while reading the code, so callers
         * never need to handle a failure here.
         */
        private fun getSafeResponseCode(response: Response?): Int {
            return try {
                response?.code ?: 0
            } catch (e: Exception) {
                Logger.e(TAG, "Exception in getSafeResponseCode :: " + e)
                0
            }
        }



        /**
         * The header is added only when the request has no traceparent, or an empty one, and the
         * config allows the URL. An existing non-empty value is kept. If generation returns null,
         * the request passes through unchanged.
         */
        private fun interceptTPHeaders(request: Request,targetUrl: String): Request {
            try {

                val header = request.header("traceparent")
                if(header.isNullOrEmpty() && NetworkRequestConfig.isAllowedToAddTraceparentHeader(targetUrl)){

                    val tpHeader: String? = Utils.generateTraceparent(0, 0)
                    Logger.d(
                        TAG,
                        "okhttp: tp header : " + tpHeader + " for url=" + targetUrl
                    )
                    return if (tpHeader != null) {
                        // OkHttp requests are immutable, so a rebuilt request carrying the header
                        // is returned and must be the one passed down the chain.
                        val reqBuilder = request.newBuilder()
                        reqBuilder.addHeader("traceparent", tpHeader)
                        reqBuilder.build()
                    } else {
                        request
                    }
                }else{
                    Logger.d(TAG, "okhttp: not allowed to add trace parent header : $targetUrl");
                }

                return request
            } catch (e: Exception) {
                Logger.e(TAG, "Exception in interceptTPHeaders :: " + e)
                return request
            }
        }



        @JvmStatic
        fun instrumentOkHttpClient(client: OkHttpClient): OkHttpClient {
            try {
                var builder = client.newBuilder()

                val interceptor = getConvivaNetworkInterceptor()

                if (!builder.interceptors().contains(interceptor)) {
                    builder.interceptors().add(interceptor)
                } else {
                    return client
                }
                return builder.build()
            } catch (e: Exception) {
                Logger.e(TAG, "Exception in instrumentOkHttpClient :: " + e)
                return client
            }
        }

        @JvmStatic
        fun parseRequestResponseAndBroadcast(
            urlWithoutQuery: String,
            urlWithQuery: String,
            request: Request,
            response: Response?,
            timer: Timer,
            statusText: String?
        ) {
            try {
                // first decides whether the URL may be tracked at all. second holds the conditions
                // that are later checked against the URL, duration and status code.
                val result = NetworkRequestConfig.isAllowedToTrack(urlWithoutQuery, "targetUrl")
                if (!result.first) {
                    return
                }
                val conditions = result.second

                // A concurrent map is used because it is filled here and written again on the
                // executor thread. ConcurrentHashMap rejects null values, which is why every later
                // put is guarded by a null check.
                val attr = ConcurrentHashMap<String, Any>()
                val responseCode = OkHttp3Instrumentation.getSafeResponseCode(response)
                val duration = timer.durationInMillis
                attr["targetUrl"] = urlWithQuery
                attr["duration"] = duration
                attr["responseStatusCode"] = responseCode
                val copyIsMatching: Boolean =
                    Utils.isMatchingConditions(attr, conditions)

                // Collect conditions keep only matching calls, while block conditions drop
                // matching ones. For example, block conditions that match status 404 would drop a
                // call that returned 404.
                if (conditions is Utils.CollectConditions && !copyIsMatching) {
                    Logger.d(
                        TAG,
                        "Post collectConditions, Blocked : " + attr["targetUrl"]
                    )
                    return
                }

                if (conditions is Utils.BlockConditions && copyIsMatching) {
                    Logger.d(
                        TAG,
                        "Post blockConditions, Blocked : " + attr["targetUrl"]
                    )
                    return
                }
                var method: String?
                var requestBodyString: String? = null
                var requestBodySize = 0L
                var requestBodyContentType: String? = null
                val requestHeadersMap = HashMap<String, String>()
                val responseHeadersMap = HashMap<String, String>()
                var responseBodyString: String? = null
                var responseBodySize = 0L
                var responseBodyContentType: String? = null
                var responseStatusText: String? = null

                method = request.method
                if (response != null) {
                    try {
                        val responseBody: ResponseBody? = response.body
                        if (responseBody != null) {
                            // OkHttp reports -1 here when the length is unknown, and the
                            // response-body branch below depends on that.
                            responseBodySize = responseBody.contentLength()
                            responseBodyContentType = responseBody.contentType()?.toString()
                        }
                    }catch (e:Exception){
                        Logger.e(TAG, "Exception in parseRequestResponseAndBroadcast response :: " + e.localizedMessage)
                    }
                }
                if (statusText != null) {
                    responseStatusText = statusText
                }
                try {
                    val requestBody: RequestBody? = request.body
                    if (requestBody != null) {
                        requestBodySize = requestBody.contentLength()
                        requestBodyContentType = requestBody.contentType()?.toString()
                    }
                    // The request body is captured only when collection is on, the content type
                    // contains json or text/plain, and the size is 1 to 10000 bytes. A 10000-byte
                    // body is kept, a 10001-byte body is not, and a body of unknown size (-1) is
                    // never read.
                    if (!(requestBodyContentType == null) && NetworkRequestConfig.RQBCollectionEnabled.get()
                        &&
                        (requestBodyContentType.contains("json") || requestBodyContentType.contains(
                            "text/plain"
                        ))
                    ) {
                        if (1 <= requestBodySize && requestBodySize < 10001) {
                            // Known size
                            val clonedRequest = request.newBuilder().build()
                            val body = clonedRequest.body
                            if (body != null) {
                                val buffer = okio.Buffer()
                                // The body is written into an in-memory okio Buffer and decoded as
                                // UTF-8.
                                body.writeTo(buffer)
                                requestBodyString = buffer.readUtf8()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Exception in parseRequestResponseAndBroadcast response body :: " + e.localizedMessage)
                }

                if (response != null) {
                    try {
                        val responseHeaders: Headers = response.headers
                        for (i in 0 until responseHeaders.size) {
                            val headerName = responseHeaders.name(i)
                            // Names are lowercased with Locale.ROOT so keys do not depend on the
                            // device language. For a repeated header name, the last value wins.
                            responseHeadersMap[headerName.lowercase(Locale.ROOT)] = responseHeaders.value(i)
                        }
                    }
                    catch (e:Exception){
                        Logger.e(TAG, "Exception in parseRequestResponseAndBroadcast responseHeaders :: " + e.localizedMessage)
                    }

                }


                if (!(responseBodyContentType == null) && NetworkRequestConfig.RSBCollectionEnabled.get()
                    &&
                    (responseBodyContentType.contains("json")
                            ||
                            responseBodyContentType.contains(
                                "text/plain"
                            ))
                ) {
                    // The size has already been bounded to 10000 at most, so peeking with no limit
                    // reads the whole body without consuming the caller's stream.
                    if (1 <= responseBodySize && responseBodySize < 10001) {
                        // Known size
                        if (response != null) {
                            try {
                                responseBodyString = response.peekBody(Long.MAX_VALUE).string()
                                Logger.d(
                                    TAG,
                                    "parseRequestResponseAndBroadcast response body known size = $responseBodySize"
                                )
                            }catch (e:Exception){
                                Logger.e(TAG, "Exception in parseRequestResponseAndBroadcast response body known :: " + e.localizedMessage)
                            }
                        }
                    } else if (responseBodySize == -1L) {
                        // Unknown size, limit read to 10000 bytes
                        try {
                            val limitedBytes = 10000L
                            Logger.d(
                                TAG,
                                "parseRequestResponseAndBroadcast response body unknown size = $limitedBytes"
                            )
                            // response cannot be null here, because responseBodyContentType is
                            // only set when a response exists.
                            val limitedBody = response!!.peekBody(limitedBytes)
                            // A body is kept only if fewer than 10000 bytes were peeked. A body of
                            // 10000 bytes or more, which may have been cut off at the limit, is
                            // dropped rather than reported partially.
                            if (limitedBody.contentLength() < 10000) {
                                responseBodyString = limitedBody.string()
                            }
                        }catch (e:Exception){
                            Logger.e(TAG, "Exception in parseRequestResponseAndBroadcast response body unknown :: " + e.localizedMessage)
                        }
                    }
                }


                try {
                    val requestHeaders: Headers = request.headers
                    for (i in 0 until requestHeaders.size) {
                        val headerName = requestHeaders.name(i)
                        val headerValue = requestHeaders.value(i)
                        requestHeadersMap.put(headerName.lowercase(Locale.ROOT), headerValue)
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Exception in requestHeaders :: " + e.localizedMessage)
                }

                if (response != null) {
                    try {
                        // The response's request may carry headers added further down the chain.
                        // Same-named entries overwrite the values from the original request.
                        val requestHeadersResponse: Headers = response.request.headers
                        for (i in 0 until requestHeadersResponse.size) {
                            val headerName = requestHeadersResponse.name(i)
                            val headerValue = requestHeadersResponse.value(i)
                            requestHeadersMap.put(headerName.lowercase(Locale.ROOT), headerValue)
                        }
                    }catch (e:Exception){
                        Logger.e(TAG, "Exception in requestHeaders response :: " + e.localizedMessage)
                    }
                }

                // Only non-null and non-empty values are added, because the concurrent map would
                // throw on null. The captured locals are not changed after this point.
                Executor.executeSingleThreadExecutor("parseRequestResponseAndBroadcast", Runnable {
                    try {
                        if (method != null) {
                            attr["method"] = method
                        }

                        if (requestBodyString != null) {
                            attr["rqb"] = requestBodyString
                        }

                        if (requestHeadersMap.size > 0) {
                            attr["rqh"] = requestHeadersMap
                        }

                        if (responseBodyString != null) {
                            attr["rsb"] = responseBodyString
                        }

                        if (responseHeadersMap.size > 0) {
                            attr["rsh"] = responseHeadersMap
                        }

                        // Only the attributes named in the configured collection list are
                        // broadcast.
                        var selectedAttributes: HashMap<String, Any> =
                            Utils.collectAttributes(attr, NetworkRequestConfig.collectAttr)
                        EventBroadcaster.sendBroadCast(
                            "com.conviva.network.NETWORK_EVENT",
                            selectedAttributes
                        )
                    } catch (e: Exception) {
                        Logger.e(
                            TAG,
                            "Exception in sendBroadCast in executor :: $e"
                        )
                    }
                })
            } catch (e: Exception) {
                // Every failure in reporting ends here and is logged, so reporting never breaks
                // the network call itself.
                Logger.e(TAG, "Exception in sendBroadCast :: $e")
            }
        }
    }

}
