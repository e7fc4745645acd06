/*
 * Tests the continue-watching view model outside any activity, on managers built by hand. The
 * first test exchanges an authorization code for a token and records a position of 300.0 on the
 * first film. It then fetches and expects that film alone, with that position. The second clears
 * the active network and expects Error. Both idle the main looper in a loop with a ten-second
 * deadline, so work posted to the main thread runs while the test waits.
 */
package nl.raltalin.kijk.ui.continuewatching

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.api.Input
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.api.SignInStack
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.VideoProgressMutation
import nl.raltalin.kijk.manager.FormatManager
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.TestBackend
import nl.raltalin.kijk.model.ContinueWatchingModel
import nl.raltalin.kijk.ui.viewmodel.state.ContinueWatchingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Continue watching: a signed-in viewer's watched film comes back with its position through the page's view model. */
@RunWith(RobolectricTestRunner::class)
class ContinueWatchingViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val broadcasts = LocalBroadcastManager.getInstance(context)
    /**
     * The token fetch and every manager go through this one stack's API.
     */
    private val app = SignInStack(context)

    @Test
    fun watchedFilmIsListedWithItsPosition() {
        // One connectivity manager and one broadcast manager are shared by the profile and format
        // managers.
        val connectivity = KijkConnectivityManger(context, broadcasts)
        val profile = ProfileManager(app.kijkApi(), broadcasts, connectivity)
        val guid = runBlocking {
            // Sign-in comes first, so the progress mutation is made as the signed-in viewer.
            app.accountManager.fetchToken("authorization_code", TestBackend.authorizationCode(), TestBackend.VERIFIER)
            val film = profile.query(GetFilmsQuery()).data!!.programs!!.items!!.first()!!.guid!!
            profile.mutate(VideoProgressMutation(film, 300.0, Input.fromNullable(false)))
            film
        }

        val viewModel = ContinueWatchingViewModel().apply {
            profileManager = profile
            formatManager = FormatManager(app.kijkApi(), broadcasts, connectivity)
            resources = context.resources
        }
        viewModel.fetchContinueWatching()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 seconds; on a timeout the cast below throws instead of
        // the loop hanging.
        while (viewModel.state.value !is ContinueWatchingState.Success && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // single() throws unless exactly one entry is listed, so any other film in the list fails
        // the test.
        val item = (viewModel.state.value as ContinueWatchingState.Success).items.single() as ContinueWatchingModel
        assertEquals(guid, item.guid)
        // Delta 0.0: the position must come back exactly as written.
        assertEquals(300.0, item.progress, 0.0)
    }

    /** Offline, the fetch ends in the error state, not in loading for ever. */
    @Test
    fun offlineFetchEndsInError() {
        val connectivity = KijkConnectivityManger(context, broadcasts)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val viewModel = ContinueWatchingViewModel().apply {
            profileManager = ProfileManager(app.kijkApi(), broadcasts, connectivity)
            formatManager = FormatManager(app.kijkApi(), broadcasts, connectivity)
            resources = context.resources
        }
        viewModel.fetchContinueWatching()
        val deadline = System.currentTimeMillis() + 10_000
        // Any state but InProgress ends the loop, so a Success also stops it and the assertion
        // below tells the two apart.
        while (viewModel.state.value is ContinueWatchingState.InProgress && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(viewModel.state.value is ContinueWatchingState.Error)
    }
}
