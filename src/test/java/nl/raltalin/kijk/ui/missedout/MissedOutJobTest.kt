/*
 * Tests the missed-out screen three ways. The first runs the app against the test backend, the
 * second stops that backend mid-run, and the third uses MissedOutViewModel alone over an OkHttp
 * client whose interceptor answers every request with one canned JSON body. The UI tests read
 * titles from the list's shown title views and items from its adapter. They check the selected day
 * tab, the film and series pages reached by clicks, and the episode the player view model
 * receives. BrowseRun.stop runs after each test.
 */
package nl.raltalin.kijk.ui.missedout

import android.content.Context
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.manager.FormatManager
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.TestBackend
import nl.raltalin.kijk.ui.programs.BrowseRun
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.ProgramsByDateAdapter
import nl.raltalin.kijk.ui.viewmodel.state.ProgramsByDateState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 13: the missed-out tab opens on yesterday and lists the day's episodes and films by air time; another day
 * lists that day's; a film opens the film page, an episode its series' page playing that episode.
 */
@RunWith(RobolectricTestRunner::class)
class MissedOutJobTest {

    @After
    fun stop() = BrowseRun.stop()

    @Test
    fun missedOutByDate() {
        val home = BrowseRun.start(R.id.nav_previous_programs)
        AppRun.waitForText(home, "Stille Wateren")
        val days = home.findViewById<TabLayout>(R.id.tab_layout)
        // The selected tab on opening must read "Gisteren", and the titles must appear in exactly
        // this order.
        assertEquals("Gisteren", days.getTabAt(days.selectedTabPosition)!!.text)
        assertEquals(listOf("Nachtvlinder", "Dijkwachters", "Stille Wateren", "Polderpraat"), titles(home))

        // The tab after the selected one holds an earlier day; waitFor polls until the shown
        // titles equal exactly that day's two, so a list still showing the previous day does not
        // pass.
        days.getTabAt(days.selectedTabPosition + 1)!!.select()
        AppRun.waitFor("two days ago") { titles(home).takeIf { it == listOf("Ons Dorp Kookt", "Polderpraat") } }

        // Going back one tab returns to the first day, and the title's parent view is clicked, not
        // the text view itself.
        days.getTabAt(days.selectedTabPosition - 1)!!.select()
        (AppRun.waitForText(home, "Nachtvlinder").parent as View).performClick()
        AppRun.waitForText(home, "Een taxichauffeur in Rotterdam raakt verstrikt in een zaak die te groot voor hem is.")

        home.onBackPressedDispatcher.onBackPressed()
        val polderpraat = AppRun.waitForText(home, "Polderpraat")
        // The last adapter item is read before the click, so the player check can compare guids
        // with the row that was clicked; the !! fails the test if that slot is null.
        val episode = items(home).items.last()!!
        (polderpraat.parent as View).performClick()
        AppRun.waitForText(home, "Elke avond schuiven gasten aan bij de keukentafel van Polderpraat voor het gesprek van de dag.")
        AppRun.waitFor("the episode playing") { home.playerViewModel.videoDataList?.firstOrNull()?.takeIf { it.guid == episode.guid } }
    }

    /** A day that fails to load (the backend is gone) leaves the list empty and says so in the error snackbar. */
    @Test
    fun dayThatFailsToLoad() {
        val home = BrowseRun.start(R.id.nav_previous_programs)
        AppRun.waitForText(home, "Stille Wateren")
        // The backend is stopped only after the first day has loaded, so only the next day's
        // request fails; the test then expects the error snackbar and no titles at all, not the
        // previous day's.
        BackendServer.stop()
        val days = home.findViewById<TabLayout>(R.id.tab_layout)
        days.getTabAt(days.selectedTabPosition + 1)!!.select()
        AppRun.waitForText(home, home.getString(R.string.snackbar_error))
        assertEquals(emptyList<String>(), titles(home))
    }

    /** A day whose answer holds an empty program entry, or a program without items, reads as a day without videos. */
    @Test
    fun emptyProgramEntriesReadAsADayWithoutVideos() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val broadcasts = LocalBroadcastManager.getInstance(context)
        // Every request through this client gets the same 200 response, whose programsByDate array
        // holds a null entry and a program whose items is null, the two shapes this test needs
        // read as a day with no videos.
        val http = OkHttpClient.Builder().addInterceptor { chain ->
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"data":{"programsByDate":[null,{"__typename":"ProgramsByDate","date":0,"items":null}]}}""".toResponseBody("application/json".toMediaType()))
                .build()
        }.build()
        val viewModel = MissedOutViewModel()
        // The manager is built by hand over the canned client, so the view model is tested without
        // HomeActivity.
        viewModel.formatManager = FormatManager(TestBackend.kijkApi(http), broadcasts, KijkConnectivityManger(context, broadcasts))
        viewModel.fetchProgramsByDate(0, "2026-12-16")
        // The state is read from the LiveData for the same index 0 passed to the fetch; only a
        // Success state ends the wait.
        val state = AppRun.waitFor("the day's state") { viewModel.getOrCreateLiveData(0).value as? ProgramsByDateState.Success }
        assertEquals(emptyList<Any>(), state.model.items)
    }

    private fun items(home: HomeActivity) = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMissedOut).adapter as ProgramsByDateAdapter

    /**
     * Only views returned by AppRun.shown for the list with the title id are counted, and their
     * text is read in that order.
     */
    private fun titles(home: HomeActivity): List<String> = AppRun.shown(home.findViewById(R.id.rvMissedOut))
        .filter { it.id == R.id.titleTextView }.map { (it as android.widget.TextView).text.toString() }
}
