/*
 * Prepares client configuration in two independent ways. The constructor sets connect, read and
 * write timeouts on its own builder instance. The companion's buildClient needs no instance: it
 * returns a client that uses the given call factory, a private thread pool, and adapters for the
 * AWSDATE, JSON and AWSDATETIME custom scalars.
 */
package nl.raltalin.kijk.api.apollo

import com.squareup.picasso.l_2
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.graphql.DateTimeTypeAdapter
import nl.raltalin.kijk.graphql.DateTypeAdapter
import nl.raltalin.kijk.graphql.JsonTypeAdapter
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.api.BackendHost
import okhttp3.HttpUrl.Companion.toHttpUrl
import u5.A_2
import u5.t_2
import u5.z_2
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class KijkApiBuilder(preferences: AppPreferences) {
    val clientBuilder = z_2()

    init {
        val unit = TimeUnit.SECONDS
        // Three 30-second limits on this builder.
        clientBuilder.connectTimeout(30L, unit)
        clientBuilder.readTimeout(30L, unit)
        clientBuilder.writeTimeout(30L, unit)
    }

    companion object {
        fun buildClient(
            serverUrl: String,
            debug: Boolean,
            httpCallFactory: A_2,
        ): l_2 {
            // The flag is passed on by the factory; every query here is sent as a POST.
            val url: t_2 = BackendHost.resolve(serverUrl).toHttpUrl()
            val unit = TimeUnit.SECONDS
            val queue = SynchronousQueue<Runnable>()
            // Zero core threads, an unbounded maximum and a SynchronousQueue mean each task starts
            // a new thread when none is idle. Idle threads end after 60 seconds.
            val executor = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, unit, queue)
            return l_2.builder()
                .serverUrl(url)
                .callFactory(httpCallFactory)
                .dispatcher(executor)
                .addCustomTypeAdapter(CustomType.AWSDATE, DateTypeAdapter())
                .addCustomTypeAdapter(CustomType.JSON, JsonTypeAdapter())
                .addCustomTypeAdapter(CustomType.AWSDATETIME, DateTimeTypeAdapter())
                .build()
        }
    }
}
