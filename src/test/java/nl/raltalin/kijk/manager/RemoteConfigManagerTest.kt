/*
 * Builds a KijkHttpApi by repeating the builder's steps by hand, with the static host as base URL.
 * KijkRemoteConfigManager then fetches remote config and the all-series list through it.
 * parseRemoteConfig is called only after fetchRemoteConfigData. The all-series fetch leaves its
 * result in the shared AppPreferences, where the test reads it back.
 */
package nl.raltalin.kijk.manager

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.api.http.kijk.KijkHttpApi
import nl.raltalin.kijk.api.http.kijk.KijkHttpApiBuilder
import nl.raltalin.kijk.api.http.kijk.KijkService
import nl.raltalin.kijk.common.AppPreferences
import okhttp3.Cache
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Remote config and the all-series list from the static host, through the app's Retrofit client.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigManagerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A test-only SharedPreferences file, shared by the builder and the manager so the stored list
     * can be read back here.
     */
    private val preferences = AppPreferences(context, context.getSharedPreferences("test", Context.MODE_PRIVATE))

    /** The steps of the app's KijkHttpApi factory. */
    private fun httpApi(): KijkHttpApi {
        // The value is unused; reading it starts the backend server if needed.
        TestBackend.baseUrl
        val builder = KijkHttpApiBuilder(context, preferences)
        builder.baseUrl = "https://static.media.example"
        val clientBuilder = builder.clientBuilder
        // 2097152 bytes is a 2 MiB HTTP cache in the app's cache directory.
        clientBuilder.cache(Cache(builder.context.cacheDir, 2097152L))
        clientBuilder.connectTimeout(builder.timeout, TimeUnit.SECONDS)
        val retrofitBuilder = builder.retrofitBuilder
        retrofitBuilder.baseUrl(builder.baseUrl!!)
        retrofitBuilder.client(clientBuilder.build())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
        // The Retrofit service is set on builder.api, so the manager's calls go through this
        // client, cache and converter.
        return builder.api.apply { service = retrofitBuilder.build().create(KijkService::class.java) }
    }

    @Test
    fun remoteConfigAndAllSeriesAreStored() = runBlocking {
        val manager = KijkRemoteConfigManager(context, httpApi(), preferences)
        // Runs before parseRemoteConfig, which must then find the blocking CTA key with variables.
        manager.fetchRemoteConfigData()
        val cta = manager.parseRemoteConfig("KIJK_APP_BLOCKING_CTA")
        assertNotNull(cta)
        assertNotNull(cta!!.variables)

        manager.fetchRemoteAllSeriesData()
        // The stored value starts with "[", a JSON array in text form.
        assertTrue(preferences.getString("all_series_tag", null)!!.startsWith("["))
    }
}
