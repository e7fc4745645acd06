/*
 * Sends URL fetches and connection setup through a hook that can add a traceparent header and swap
 * an HTTP or HTTPS connection for an instrumented wrapper when network tracking allows the URL.
 * getContent, openStream and instrument run inside wrapWithTryCatch, so a thrown exception first
 * reaches sendEvent, which queues a network event with status code 0, and then goes on to the
 * caller. openConnection does the real work: a tracking check, query stripping, the header step,
 * the allow check, then the wrapping. sendNetworkEvent checks the conditions, filters the
 * attributes and broadcasts the event on Executor's single-thread executor.
 */
package com.conviva.instrumentation.tracker

import com.conviva.apptracker.ConvivaAppAnalytics
import com.conviva.apptracker.internal.emitter.Executor
import com.conviva.apptracker.internal.tracker.Logger
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.HashMap
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class UrlConnectionInstrumentation {
    companion object {
        const val EOF = -1
        private const val stopCollectingExtraInformation = true
        private const val TAG = "UrlConnectionInstrumentation"

        @JvmStatic
        fun getContent(url: URL): Any? {
            // If opening or reading fails, sendEvent gets the URL and the exception, and the same
            // exception is then rethrown to the caller.
            return wrapWithTryCatch(url, ::sendEvent) {
                openConnection(URLWrapper(url).openConnection()).content
            }
        }

        @JvmStatic
        fun getContent(url: URL, clazz: Array<Class<Any>>): Any? {
            return wrapWithTryCatch(url, ::sendEvent) {
                openConnection(URLWrapper(url).openConnection()).getContent(clazz)
            }
        }

        fun getTAG(): String {
            return TAG
        }

        @JvmStatic
        fun instrument(conn: URLConnection): URLConnection {
            // conn.url is read before openConnection runs, so that URL is the one reported if
            // instrumenting throws.
            return wrapWithTryCatch(conn.url, ::sendEvent) {
                openConnection(conn)
            }
        }

        @JvmStatic
        fun openConnection(conn: URLConnection): URLConnection {
            // This is reassigned to the wrapper only at the end, so every early return and the
            // catch hand back the original connection.
            var connection = conn
            try {
                // With tracking off the connection comes back untouched: no header and no wrapper.
                if (!ConvivaAppAnalytics.isTrackingEnabled()) {
                    return connection
                }

                val targetUrlPattern = connection.url.toString()
                // The full URL is passed to the wrapper, while the query-stripped form is used for
                // the header check, the allow check and the logs.
                val strippedUrl = Utils.stripQueryParams(targetUrlPattern)
                // The header step runs before the track check at 66, so a URL that is not tracked
                // can still get a traceparent header, and connection types other than HTTP get
                // none.
                when (connection) {
                    is HttpsURLConnection -> {
                        validateAndGenerateTraceparent(connection, strippedUrl)
                    }

                    is HttpURLConnection -> {
                        validateAndGenerateTraceparent(connection, strippedUrl)
                    }
                }

                // The result is a pair: whether the stripped URL may be tracked, and the remapped
                // attributes for it.
                val isUrlAllowedMatchingConditionsPair = NetworkRequestConfig.isAllowedToTrack(
                    strippedUrl, "targetUrl"
                )

                if (!isUrlAllowedMatchingConditionsPair.first) {
                    return connection
                }
                // If the second value is not a JSONObject, the cast throws and the catch returns
                // the unwrapped connection, though a header may already have been set.
                val remappedAttributes = isUrlAllowedMatchingConditionsPair.second as JSONObject
                // HttpsURLConnection extends HttpURLConnection, so its branch must stay first or
                // HTTPS connections would get the plain HTTP wrapper.
                when (connection) {
                    is HttpsURLConnection -> {
                        connection =
                            InstrumentedHttpsURLConnection(
                                connection.url, connection, targetUrlPattern, remappedAttributes
                            )
                    }

                    is HttpURLConnection -> {
                        connection = InstrumentedHttpURLConnection(
                            connection.url,
                            connection,
                            targetUrlPattern,
                            remappedAttributes
                        )
                    }
                }
                return connection
            } catch (e: Exception) {
                return connection
            }
        }

        @JvmStatic
        fun openStream(url: URL): InputStream {
            return wrapWithTryCatch(url, ::sendEvent) {
                openConnection(URLWrapper(url).openConnection()).inputStream
            }
        }

        /**
         * Builds the failure event from the URL's string, the duration of a Timer that is ended
         * right after it is created, and status code 0.
         */
        private fun sendEvent(url: Any?, exception: java.lang.Exception) {
            try {
                var timer = Timer()
                var data = HashMap<String, Any>()
                timer.end()
                if (!data.containsKey("targetUrl")) {
                    data["targetUrl"] = url.toString()
                }
                data["duration"] = timer.getDurationInMillis()
                if (!data.containsKey("responseStatusCode")) {
                    data["responseStatusCode"] = 0
                }
                sendNetworkEvent(data, "sendEvent", JSONObject())
            } catch (e: java.lang.Exception) {
                // Errors in reporting are only logged, so they never replace the exception that
                // wrapWithTryCatch rethrows.
                Logger.e(getTAG(), "sendEvent :: Exception : ${e.message}")
            }
        }


        private fun validateAndGenerateTraceparent(
            connection: URLConnection, strippedUrl: String
        ) {
            try {
                // getRequestProperties throws IllegalStateException once the connection is
                // connected, so that case ends in the catch without a header.
                val requestProperties = connection.requestProperties
                val immutableHeaderMap = requestProperties.toMutableMap()

                // A traceparent already set by the caller is kept and never overwritten.
                if (immutableHeaderMap["traceparent"] != null) {
                    //already traceparent header is available
                    Logger.d(
                        getTAG(),
                        "urlConnection validateAndGenerateTraceparent : already traceparent header is available : $strippedUrl"
                    )
                    return
                }
                //check dynamic config for allowed domains
                val isAllowed = NetworkRequestConfig.isAllowedToAddTraceparentHeader(
                    strippedUrl
                )
                if (!isAllowed) {
                    Logger.d(
                        getTAG(),
                        "urlConnection validateAndGenerateTraceparent : not allowed to add traceparent header : $strippedUrl"
                    )
                    return
                }
                val start = 0
                val end = 0

                // A null result leaves the request without the header.
                val tpheader = Utils.generateTraceparent(start, end)

                Logger.d(getTAG(), "urlConnection tpheader : $tpheader for url=$strippedUrl")
                when (tpheader) {
                    null -> {}
                    else -> {
                        connection.setRequestProperty("traceparent", tpheader)
                        immutableHeaderMap.put(
                            "traceparent",
                            listOf(tpheader) as List<String>
                        )
                    }
                }

            } catch (e: Exception) {
                Logger.e(
                    getTAG(),
                    "Exception in validateAndGenerateTraceparent :: ${e.message}"
                )
            }
        }

        fun sendNetworkEvent(
            map: Map<String, Any>, subTag: String, collectConditions: Any? = null
        ) {
            // The condition checks and the broadcast run on Executor's single-thread executor
            // instead of the caller's thread.
            Executor.executeSingleThreadExecutor("sendNetworkEvent") {
                // Apply the collect/block conditions before broadcasting the event
                val matchingConditions = if (collectConditions != null) {
                    // as? gives null for any value that is not a JSONObject, so the match is then
                    // computed against null; with no conditions at all, matchingConditions is
                    // false.
                    Utils.isMatchingConditions(map, collectConditions as? JSONObject)
                } else {
                    false
                }
                // Collect conditions keep only the events that match and block conditions drop the
                // ones that match, while any other kind of conditions value lets the event
                // through.
                if (collectConditions is Utils.CollectConditions && !matchingConditions) {
                    Logger.d(
                        getTAG(),
                        "$subTag :: Post collectConditions check, Blocked : ${map["targetUrl"]}"
                    )
                    return@executeSingleThreadExecutor
                }
                if (collectConditions is Utils.BlockConditions && matchingConditions) {
                    Logger.d(
                        getTAG(),
                        "$subTag :: Post blockConditions check, Blocked : ${map["targetUrl"]}"
                    )
                    return@executeSingleThreadExecutor
                }

                // Only the attributes named in NetworkRequestConfig.collectAttr are broadcast.
                val filteredData = Utils.collectAttributes(
                    map, NetworkRequestConfig.collectAttr
                )
                EventBroadcaster.sendBroadCast("com.conviva.network.NETWORK_EVENT", filteredData)
            }
        }

    }
}
