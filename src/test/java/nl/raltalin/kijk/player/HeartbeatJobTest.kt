package nl.raltalin.kijk.player

import android.net.ConnectivityManager
import android.os.Looper
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.api.TestKeyStore
import nl.raltalin.kijk.model.ContinueWatchingModel
import nl.raltalin.kijk.ui.account.AccountViewModel
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.continuewatching.ContinueWatchingViewModel
import nl.raltalin.kijk.ui.viewmodel.state.ContinueWatchingState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64

/**
 * Job 33: while a signed-in viewer watches a film, the player's heartbeat stores the position with the backend
 * stand-in (once past 5 % of the film), and continue watching reads it back.
 */
@RunWith(RobolectricTestRunner::class)
class HeartbeatJobTest {

    @After
    fun stop() = FilmPage.stop()

    /** Signs in as the sign-in page's redirect does: the app exchanges the page's code with its PKCE verifier. */
    private fun signIn() {
        val verifier = "heartbeat-job-test-verifier".padEnd(43, 'v')
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val page = URL(System.getProperty(BackendHost.PROPERTY) + "/oauth2/authorize?response_type=code&client_id=app" +
            "&redirect_uri=kijk-app%3A%2F%2Fauthorization&state=s&code_challenge=$challenge&code_challenge_method=S256").readText()
        val account = AccountViewModel().also { KijkApp.appComponent.injectAccountViewModel(it) }
        account.fetchToken(Regex("code=([^&\"]+)").find(page)!!.groupValues[1], verifier)
    }

    @Test
    fun watchedPositionComesBackInContinueWatching() {
        TestKeyStore.install()
        val home = FilmPage.start()
        signIn()
        AppRun.waitFor("the viewer signed in") { home.playerViewModel.sessionManager.getUserId() }
        val player = FilmPage.open(home)
        FilmPage.waitForContent(home, FilmPage.FIRST)

        // Five minutes and a half of the film (6060 s) go by; the first beat is due past 5 %, at 303 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(330))
        val guid = home.playerViewModel.playlistItems.single()
        val continueWatching = ContinueWatchingViewModel().also { KijkApp.appComponent.injectContinueWatchingViewModel(it) }
        val item = AppRun.waitFor("the stored position") {
            continueWatching.fetchContinueWatching()
            AppRun.run(0.5)
            (continueWatching.state.value as? ContinueWatchingState.Success)?.items?.filterIsInstance<ContinueWatchingModel>()?.singleOrNull()
        }
        assertEquals(guid, item.guid)
        assertTrue(item.progress in 303.0..player.d_2.h)
        assertFalse(item.progress >= 0.95 * 6060)
    }

    /** Sends a GraphQL document to the backend stand-in as the signed-in viewer; returns its data. */
    private fun graphql(home: HomeActivity, query: String): JSONObject {
        val connection = URL(System.getProperty(BackendHost.PROPERTY) + "/graphql").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", "Bearer " + home.playerViewModel.sessionManager.securePreferences.loadUser()!!.accessToken)
        connection.outputStream.use { it.write(JSONObject().put("query", query).toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("data")
    }

    /** The film page, signed in, and a beat for its first film at a position (true when it is stored). */
    private fun filmBeats(): Pair<HomeActivity, (Double) -> Boolean> {
        TestKeyStore.install()
        val home = FilmPage.start()
        signIn()
        val user = AppRun.waitFor("the viewer signed in") { home.playerViewModel.sessionManager.getUserId() }
        val guid = graphql(home, "{ programs(programTypes: [MOVIE], limit: 1) { items { guid } } }")
            .getJSONObject("programs").getJSONArray("items").getJSONObject(0).getString("guid")
        val beats = home.playerViewModel.heartbeatHandler
        return home to { position -> runBlocking { beats.sendHeartbeat(HeartbeatHandler.HeartbeatData(position, 1000.0, user, guid), null) } }
    }

    /**
     * A beat is stored past 5 % of the item and past the last stored position plus the interval (10 s, 30 s after
     * six beats); the first beat in the last 5 % marks the item completed.
     */
    @Test
    fun beatsAreStoredByPositionRules() {
        val (home, beat) = filmBeats()
        fun stored() = graphql(home, "{ videoProgress { guid position completed } }").getJSONArray("videoProgress")

        assertFalse(beat(40.0))
        assertEquals(0, stored().length())
        assertEquals(listOf(true, false, true, true, true, true, true), listOf(60.0, 65.0, 71.0, 90.0, 110.0, 130.0, 150.0).map(beat))
        // The sixth beat still waits 10 s for the next; from then on 30 s.
        assertEquals(listOf(true, false, true), listOf(175.0, 200.0, 206.0).map(beat))
        assertEquals(206.0, stored().getJSONObject(0).getDouble("position"), 0.0)
        assertTrue(beat(950.0))
        assertFalse(beat(960.0))
        val last = stored().getJSONObject(0)
        assertEquals(950.0, last.getDouble("position"), 0.0)
        assertTrue(last.getBoolean("completed"))
    }

    /** A beat that fails while the device is offline does not stop the next beats from being stored. */
    @Test
    fun beatsGoOnAfterOneSentOffline() {
        val (home, beat) = filmBeats()

        val connectivity = home.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        runCatching { beat(60.0) }
        shadowOf(connectivity).setActiveNetworkInfo(online)

        assertTrue(beat(80.0))
        val stored = graphql(home, "{ videoProgress { guid position completed } }").getJSONArray("videoProgress")
        assertEquals(80.0, stored.getJSONObject(0).getDouble("position"), 0.0)
    }
}
