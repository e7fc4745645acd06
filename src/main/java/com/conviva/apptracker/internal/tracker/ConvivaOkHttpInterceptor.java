/*
 * Times each call passed through intercept and posts a network-request event describing it.
 * intercept tags the thread's traffic stats and forwards the request through the chain argument
 * cast to C5.g_2. Whether forwarding returns or throws, it hands the request and either the
 * response or the error message to parseRequestResponseAndNotify. That method gathers the URL,
 * method, sizes, content type, status code and duration into a map, which is wrapped on the
 * executor in a SelfDescribing event with schema "cv/nr/1-0-4" and posted as
 * "ConvivaNetworkEvent".
 */
package com.conviva.apptracker.internal.tracker;

import android.net.TrafficStats;

import androidx.annotation.NonNull;

import com.conviva.apptracker.event.SelfDescribing;
import com.conviva.apptracker.internal.emitter.Executor;
import com.conviva.apptracker.internal.utils.NotificationCenter;
import com.conviva.apptracker.payload.SelfDescribingJson;

import java.text.DecimalFormat;
import java.util.HashMap;

import x5.H_2;
import x5.K_2;
import x5.M_2;
import x5.x_2;
import x5.y_2;
import x5.z_2;

@Deprecated
public class ConvivaOkHttpInterceptor implements y_2 {

    private static final String TAG = "ConvivaOkHttpInterceptor";

    @NonNull
    @Override
    public M_2 intercept(x_2 chain) {
        // The tag 4096 applies to traffic on this thread; clearing it in finally keeps it from
        // carrying over to later work on the same thread.
        TrafficStats.setThreadStatsTag(4096);
        // The nanosecond clock measures duration, while the millisecond clock provides the
        // reported timestamps.
        long startTimeNano = System.nanoTime();
        long startTimeMillis = System.currentTimeMillis();
        H_2 request = ((C5.g_2) chain).e;
        M_2 response = null;
        try {
            response = ((C5.g_2) chain).b(request);
            parseRequestResponseAndNotify(request, response, startTimeNano, startTimeMillis, null);
        } catch (Exception e) {
            // On failure the event is still posted, with no response and the message as
            // responseStatusText, and the original exception is then rethrown to the caller.
            parseRequestResponseAndNotify(request, null, startTimeNano, startTimeMillis, e.getMessage());
            throw e;
        } finally {
            TrafficStats.clearThreadStatsTag();
        }
        return response;
    }

    /**
     * Fields keep their defaults (0 or null) when absent or unreadable; each block has its own
     * try, so a failure reading the response does not drop the request fields.
     */
    private void parseRequestResponseAndNotify(H_2 request, M_2 response,  Long startTimeNano, Long startTimeMillis, String errorMessage) {
        try {
            long endTimeNano = System.nanoTime();
            long endTimeMillis = System.currentTimeMillis();
            int responseStatusCode = 0;
            long responseSize = 0;

            if (response != null) {
                try {
                    responseStatusCode = response.d;
                    // The response size stays 0 when that field is null.
                    if (response.g != null)
                        responseSize = response.g.d();
                } catch (Exception e) {
                    Logger.e(TAG, "Exception caught in parseRequestResponseAndNotify :: " + e.getLocalizedMessage());
                }
            }

            String url = null;
            String method = null;
            long requestSize = 0;
            String contentType = null;

            if (request != null) {
                try {
                    url = request.a.i;
                    method = request.b;
                    // Get the request size
                    K_2 requestBody = request.d;
                    if (requestBody != null) {
                        // A negative length leaves requestSize out of the map through the
                        // requestSize >= 0 check below.
                        requestSize = requestBody.contentLength();
                        z_2 mediaType = requestBody.contentType();
                        if (mediaType != null) {
                            contentType = mediaType.a;
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Exception caught in Request block :: " + e.getLocalizedMessage());
                }
            }

            // Falls back to the wall-clock difference when the precise duration can't be formatted
            double duration = endTimeMillis - startTimeMillis;
            try {
                // Example: a difference of 12,345,678 ns becomes 12.345678 ms, which is formatted
                // as "12.346" and parsed back to 12.346. DecimalFormat uses the default locale, so
                // where the decimal separator is a comma the parse fails and the whole-millisecond
                // difference is kept.
                double diffMs = ((double) endTimeNano - (double) startTimeNano) / 1000000.0;
                duration = Double.parseDouble(new DecimalFormat("#.###").format(diffMs));
            } catch (Exception e) {
                //ignore
            }

            // construct the payload to send network request
            HashMap<String, Object> networkEventMap = new HashMap<>();
            // Each entry is added only when its value is known; responseStatusText appears only on
            // the exception path.
            networkEventMap.put("requestTimestamp", startTimeMillis);
            if (endTimeNano != -1)
                networkEventMap.put("responseTimestamp", endTimeMillis);
            if (url != null)
                networkEventMap.put("targetUrl", url);
            if (method != null)
                networkEventMap.put("method", method);
            if (requestSize >= 0)
                networkEventMap.put("requestSize", requestSize);
            if (contentType != null)
                networkEventMap.put("contentType", contentType);
            if (duration != -1)
                networkEventMap.put("duration", duration);
            if (responseStatusCode >= 0)
                networkEventMap.put("responseStatusCode", responseStatusCode);
            if (responseSize >= 0)
                networkEventMap.put("responseSize", responseSize);
            if (errorMessage != null)
                networkEventMap.put("responseStatusText", errorMessage);

            sendNetworkRequestEvent(networkEventMap);
        } catch (Exception e) {
            Logger.e(TAG, "Exception caught in data block :: " + e.getMessage());
        }
    }

    private static void sendNetworkRequestEvent(Object map) {
        // Building and posting the event happen on the executor, off the thread that made the
        // request.
        Executor.executeSingleThreadExecutor("sendNetworkRequestEvent", () -> postNetworkRequestEvent(map));
    }

    private static void postNetworkRequestEvent(Object map) {
        // The map becomes the data of a self-describing JSON tagged with schema "cv/nr/1-0-4".
        SelfDescribing networkEvent = new SelfDescribing(new SelfDescribingJson("cv/nr/1-0-4", map));
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("event", networkEvent);
        NotificationCenter.postNotification("ConvivaNetworkEvent", payload);
    }
}
