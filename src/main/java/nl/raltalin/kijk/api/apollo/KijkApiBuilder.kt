package nl.raltalin.kijk.api.apollo

import A.c
import com.lansano.otpublishers.headless.Internal.Helper.f
import com.squareup.picasso.l_2
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.graphql.DateTimeTypeAdapter
import nl.raltalin.kijk.graphql.DateTypeAdapter
import nl.raltalin.kijk.graphql.JsonTypeAdapter
import nl.raltalin.kijk.graphql.type.CustomType
import u5.A_2
import u5.s_2
import u5.t_2
import u5.z_2
import v5.b_2
import z.G_2
import java.util.Collections
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class KijkApiBuilder(preferences: AppPreferences) {
    val clientBuilder = z_2()

    init {
        val unit = TimeUnit.SECONDS
        // Three 30-second limits, set on s, u and t of this builder.
        clientBuilder.s = b_2.b(30L, unit)
        clientBuilder.u = b_2.b(30L, unit)
        clientBuilder.t = b_2.b(30L, unit)
    }

    companion object {
        fun buildClient(
            serverUrl: String,
            debug: Boolean,
            httpCallFactory: A_2,
        ): l_2 {
            val defaultPolicy = c.a
            val typeAdapterMap = LinkedHashMap<Any?, Any?>()
            val primaryList = ArrayList<Any?>()
            val secondaryList = ArrayList<Any?>()
            T.a_2()
            // An unparsable server URL leaves this null and is rejected below
            var url: t_2? = null
            try {
                val urlBuilder = s_2()
                urlBuilder.d(null, serverUrl)
                url = urlBuilder.b()
            } catch (e: IllegalArgumentException) {
            }
            // Each custom scalar type gets its own adapter; putting the same key twice keeps only
            // the last.
            typeAdapterMap.put(CustomType.AWSDATE, DateTypeAdapter())
            typeAdapterMap.put(CustomType.JSON, JsonTypeAdapter())
            typeAdapterMap.put(CustomType.AWSDATETIME, DateTimeTypeAdapter())
            // An unparsable serverUrl is reported here with the same "serverUrl is null" message.
            M3.a_2.J(url, "serverUrl is null")
            val options = f(1)
            val unit = TimeUnit.SECONDS
            val queue = SynchronousQueue<Runnable>()
            val threadFactory = Z.a_2(1)
            // Core size 0 with a SynchronousQueue: each task goes straight to an idle thread or a
            // new one, and threads idle for 60 seconds exit.
            val executor = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, unit, queue, threadFactory)
            // The client receives read-only views; the backing collections stay local to this
            // call.
            val typeAdapters = G_2(Collections.unmodifiableMap(typeAdapterMap))
            val extension = M.a_2()
            val primaryItems = Collections.unmodifiableList(primaryList)
            val secondaryItems = Collections.unmodifiableList(secondaryList)
            val defaultInstance = D.a_2.a
            return l_2(
                url,
                httpCallFactory,
                typeAdapters,
                executor,
                defaultPolicy,
                defaultInstance,
                options,
                primaryItems,
                secondaryItems,
                debug,
                extension
            )
        }
    }
}
