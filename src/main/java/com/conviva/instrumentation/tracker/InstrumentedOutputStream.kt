/*
 * Wraps a URL connection's output stream so each write is forwarded to the real stream while the
 * byte count is kept and a small JSON or plain-text request body is copied aside. The constructor
 * fetches the real stream, and if that fails it reports an event and rethrows. close stores the
 * copied body in extras under "rqb", frees the buffer, and runs this work through wrapWithTryCatch
 * with sendEvent as the handler. sendEvent runs only while the passed-in shouldReport flag is set:
 * it ends the timer, fills extras from the connection and hands them to
 * UrlConnectionInstrumentation.sendNetworkEvent.
 */
package com.conviva.instrumentation.tracker

import com.conviva.apptracker.internal.tracker.Logger
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URLConnection
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

internal class InstrumentedOutputStream(
    val urlConn: URLConnection, val urlWithQuery: String,
    val extras: HashMap<String, Any?>,
    val timer: com.conviva.instrumentation.tracker.Timer, val shouldReport: AtomicBoolean, val matchingConditions:
    JSONObject?
) : OutputStream() {
    /**
     * Set once in init; write and flush use safe calls on it, so they do nothing while it is null.
     */
    var stream: OutputStream? = null
    /**
     * Counts every byte passed to a write method; isRequestBodyWriteAllowed reads it to decide
     * whether to keep copying.
     */
    var bytesWritten : Long = 0
    /**
     * Becomes null once a write is refused or close runs, and after that writes copy nothing.
     */
    var requestBody: ByteArrayOutputStream? = ByteArrayOutputStream()

    val stopCollectingExtraInformation: Boolean = true

    init {
        try {
            // If getting the stream throws, the event is reported with matchingConditions and the
            // same exception is rethrown, so the caller still sees the failure.
            stream = urlConn.outputStream
        } catch (e: Exception) {
            sendEvent(matchingConditions, e)
            throw e
        }
    }

    override fun write(b: Int) {
        stream?.write(b)
        // The count goes up before the copy because the size check in isRequestBodyWriteAllowed
        // expects the current write to be counted already.
        bytesWritten += 1
        requestBodyWrite(b)
    }
    override fun write(b: ByteArray?) {
        stream?.write(b)
        try {
            // A null array adds 0 to the count.
            bytesWritten += b?.size ?: 0
        } catch (_: Exception) {
        }
        b?.let { requestBodyWrite(b, 0, it.size) }
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        stream?.write(b, off, len)
        try {
            bytesWritten += len
        } catch (_: Exception) {
        }
        requestBodyWrite(b, off, len)
    }

    override fun flush() {
        stream?.flush()
        try {
            requestBody?.flush()
        } catch (_: Exception) {
        }
    }

    internal fun sendEvent(e: Any? = null, exception: Exception) {
        if (shouldReport.get()) {
            try {
                timer.end()
                val conn: URLConnection = urlConn
                if (conn is HttpURLConnection) {
                    // Values already in extras are kept, and only missing keys are filled.
                    if(!extras.containsKey("targetUrl")) extras["targetUrl"] = urlWithQuery
                    // When reading responseCode throws, 0 is recorded in its place.
                    try { extras["responseStatusCode"] = conn.responseCode } catch (_: Exception) { extras["responseStatusCode"] = 0 }
                    if(!extras.containsKey("method")) extras["method"] = conn.requestMethod
                    if(!extras.containsKey("duration")) extras["duration"] = timer.getDurationInMillis()
                    if (!stopCollectingExtraInformation) {
                        try { extras["responseStatusText"] = conn.responseMessage } catch (_: Exception) {
                            extras["responseStatusText"] = exception.message
                        }
                        if(!extras.containsKey("requestSize")) extras["requestSize"] = max(bytesWritten, 0L)
                        if(!extras.containsKey("responseSize")) extras["responseSize"] = 0
                    }
                    try {
                        val map: MutableMap<String, String> = HashMap()
                        val headerFields = conn.headerFields
                        // Header values are stored without the surrounding list brackets
                        headerFields?.mapNotNull { field ->
                            field.key?.lowercase(Locale.ROOT)?.let {
                                // A header with the values a and b is held as a list whose text is
                                // "[a, b]", so the stored string is "a, b".
                                map[it] = field.value.toString().substring(1, field.value.toString().length - 1)
                            } }
                        if(map.isNotEmpty()) extras["rsh"] = map
                    } catch (ex: Exception) {
                        ex.localizedMessage?.let {
                            Logger.e(
                                UrlConnectionInstrumentation.TAG,
                                "Exception in retrieving headers: $it"
                            )
                        }
                    }
                }
                // The "outStream" tag names where the event came from, and e carries the matching
                // conditions.
                UrlConnectionInstrumentation.sendNetworkEvent(extras, "outStream", e)
            } catch (_: Exception) {
            }
            // The flag is cleared even when sending fails, and any other holder of the same
            // AtomicBoolean then sees reporting as done.
            shouldReport.set(false)
        }
    }

    override fun close() {
        fun f () {
            stream?.close()
            try { if (!stopCollectingExtraInformation) { extras["requestSize"] = max(bytesWritten, 0L) }
                // The body is decoded with the platform default charset and stored only when at
                // least one byte was kept.
                requestBody?.let { if (it.size() > 0) extras["rqb"] = String(it.toByteArray()) }
            } catch (_: Exception) {}
            cleanupRequestBody()
        }
        wrapWithTryCatch(matchingConditions, { e: Any?, ex: Exception -> sendEvent(e, ex)}) { f() }
    }

    private fun requestBodyWrite(b: ByteArray, off: Int, len: Int) {
        // A refused write drops everything kept so far: 5000 bytes then 6000 bytes gives a count
        // of 11000 on the second write, so the buffer is closed and no "rqb" is stored.
        if(isRequestBodyWriteAllowed()) try { requestBody?.write(b, off, len) } catch (_: Exception) {} else { cleanupRequestBody() }
    }

    private fun requestBodyWrite(b: Int) {
        if(isRequestBodyWriteAllowed()) try { requestBody?.write(b) } catch (_: Exception) {} else { cleanupRequestBody() }
    }

    private fun cleanupRequestBody() {
        try { requestBody?.let { it.close(); requestBody = null } } catch (_: Exception) {}
    }

    // Only small JSON or plain-text bodies are collected
    private fun isRequestBodyWriteAllowed() = try {
        // bytesWritten already includes the current write. A single 20000-byte write gives 20000,
        // outside 1..9999, so nothing is copied. A missing content type yields false.
        val requestType = urlConn.getRequestProperty("Content-Type")
        // The Content-Type match is by substring, so "application/json; charset=utf-8" passes, and
        // the global RQBCollectionEnabled switch is checked on every write.
        if (NetworkRequestConfig.RQBCollectionEnabled.get() && urlConn is HttpURLConnection && requestType != null && (requestType.contains("json") || requestType.contains("text/plain")))
            (bytesWritten in 1..9999)
        else false
    } catch (_: Exception) { false }
}
