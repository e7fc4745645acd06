/*
 * Signs in through SignInStack's AccountManager with a PKCE code that TestBackend obtains for
 * VERIFIER, then makes ProfileManager calls with that stack's KijkApi. The watchlist and progress
 * steps run in sequence in one session: add, read back, remove, read back, then record progress
 * and read it out of continue watching. A second test checks that an unknown code leaves no valid
 * session.
 */
package nl.raltalin.kijk.manager

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.api.SignInStack
import com.apollographql.apollo.api.Input
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.graphql.VideoProgressMutation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sign-in (code exchange and profile) through AccountManager, then the watchlist through
 * ProfileManager with the signed-in token.
 */
@RunWith(RobolectricTestRunner::class)
class SignedInProfileTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val broadcasts = LocalBroadcastManager.getInstance(context)
    /**
     * Supplies the account manager, the session and the KijkApi used by the calls below.
     */
    private val app = SignInStack(context)

    @Test
    fun signInThenKeepAWatchlist() = runBlocking {
        // fetchToken returns true when the code exchange succeeds. The code is only accepted with
        // the VERIFIER whose challenge produced it.
        assertTrue(app.accountManager.fetchToken("authorization_code", TestBackend.authorizationCode(), TestBackend.VERIFIER))
        assertTrue(app.session.isSessionValid())
        // refreshProfile must return a profile whose email contains "@".
        assertTrue(app.accountManager.refreshProfile()!!.email!!.contains("@"))

        // app.kijkApi() is used here, not TestBackend.kijkApi, because the watchlist calls need
        // the signed-in token.
        val profile = ProfileManager(app.kijkApi(), broadcasts, KijkConnectivityManger(context, broadcasts))
        // An unauthenticated answer here would mean the token was not sent with the mutation.
        assertFalse(BaseManager.isUnauthenticated(profile.addToWatchlist("s-dijkwachters")))
        assertEquals(listOf("s-dijkwachters"), profile.queryPost(GetProfileQuery()).data!!.profile!!.watchlist)
        profile.removeFromWatchlist("s-dijkwachters")
        // Removing the only entry leaves the watchlist empty.
        assertTrue(profile.queryPost(GetProfileQuery()).data!!.profile!!.watchlist.isEmpty())

        // A heartbeat's progress comes back in continue watching.
        val guid = profile.query(GetFilmsQuery()).data!!.programs!!.items!!.first()!!.guid!!
        // Records progress 125.5 for the first film's guid, with the optional third argument sent
        // as false.
        profile.mutate(VideoProgressMutation(guid, 125.5, Input.fromNullable(false)))
        val positions = linkedMapOf<String, Any>()
        // With true, the call returns just that guid and writes 125.5 under it into positions.
        assertEquals(listOf(guid), profile.fillProgressAndGuids(true, positions))
        assertEquals(125.5, positions[guid])
    }

    @Test
    fun aCodeTheServiceRefusesSignsNoOneIn() = runBlocking {
        // An unknown code makes fetchToken return false rather than throw, and no session is set
        // up.
        assertFalse(app.accountManager.fetchToken("authorization_code", "code-unknown", TestBackend.VERIFIER))
        assertFalse(app.session.isSessionValid())
    }
}
