package nl.raltalin.kijk.manager

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.api.apollo.KijkApiBuilder
import nl.raltalin.kijk.graphql.GetFilmsQuery
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The managers' GraphQL calls, through the app's own Apollo clients, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GraphqlManagersTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val broadcasts = LocalBroadcastManager.getInstance(context)
    private val connectivity = KijkConnectivityManger(context, broadcasts)

    private val api = KijkApi().apply {
        val http = OkHttpClient()
        videoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", true, http)
        alternateVideoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", false, http)
        apiClient = KijkApiBuilder.buildClient("https://api.media.example/graphql", true, http)
    }

    @Test
    fun filmsManagerListsTheFilms() = runBlocking {
        val response = FilmsManager(api, broadcasts, connectivity).query(GetFilmsQuery())
        val films = response.data!!.programs!!.items!!.filterNotNull()
        assertTrue(response.errors.orEmpty().isEmpty())
        assertTrue(films.isNotEmpty())
        assertTrue(films.all { it.title != null && it.guid != null })
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            System.setProperty(BackendHost.PROPERTY, backend.BackendServer.start(0))
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.BackendServer.stop()
            System.clearProperty(BackendHost.PROPERTY)
        }
    }
}
