package nl.raltalin.kijk.player

import android.os.Looper
import backend.BackendServer
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.api.TestKeyStore
import nl.raltalin.kijk.model.ContinueWatchingModel
import nl.raltalin.kijk.ui.account.AccountViewModel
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
    fun stop() = BackendServer.stop()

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
}
