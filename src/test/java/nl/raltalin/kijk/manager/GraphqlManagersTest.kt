package nl.raltalin.kijk.manager

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import com.apollographql.apollo.api.Input
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.graphql.GetFilmsQuery
import org.junit.Assert.assertTrue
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

    private val api = TestBackend.kijkApi()

    @Test
    fun brandManagerListsTheBrands() = runBlocking {
        val response = BrandManager(api, broadcasts, connectivity).query(GetBrandsQuery(Input.optional(3)))
        val brands = (response.data as GetBrandsQuery.Data).brands!!
        assertTrue(brands.size in 1..3)
        assertTrue(brands.all { it.title != null && it.logoMedia != null })
    }

    @Test
    fun filmsManagerListsTheFilms() = runBlocking {
        val response = FilmsManager(api, broadcasts, connectivity).query(GetFilmsQuery())
        val films = response.data!!.programs!!.items!!.filterNotNull()
        assertTrue(response.errors.orEmpty().isEmpty())
        assertTrue(films.isNotEmpty())
        assertTrue(films.all { it.title != null && it.guid != null })
    }
}
