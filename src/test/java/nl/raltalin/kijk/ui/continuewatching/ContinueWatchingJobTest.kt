package nl.raltalin.kijk.ui.continuewatching

import com.apollographql.apollo.api.Input
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.VideoProgressMutation
import nl.raltalin.kijk.ui.account.Viewer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContinueWatchingJobTest {

    @Test
    fun progressTheBackendKeepsComesBackInContinueWatching() {
        val home = Viewer.start()
        Viewer.signIn(home)
        // 25 minutes of the first film watched, reported as the player's heartbeat reports it.
        val profiles = home.userViewModel.profileManager
        runBlocking {
            val film = profiles.query(GetFilmsQuery()).data!!.programs!!.items!!.first()!!.guid!!
            profiles.mutate(VideoProgressMutation(film, 1500.0, Input.fromNullable(false)))
        }

        Viewer.tap(home, "Verder kijken")
        AppRun.waitForText(home, "Nog 76 min")
        // The film opens and plays on from where the viewer left it.
        Viewer.tap(home, "Nachtvlinder")
        AppRun.waitFor("the film playing from 25:00") { AppRun.texts(home).firstOrNull { Regex("\\b25:\\d\\d / 101:00").containsMatchIn(it) } }
    }
}
