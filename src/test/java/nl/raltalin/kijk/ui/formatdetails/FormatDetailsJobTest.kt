package nl.raltalin.kijk.ui.formatdetails

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.FormatOverviewEpisodesAdapter
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import playback.PlaybackState2

/** Job 10: a series page with its overview, seasons' episodes, clips and watchlist button; an episode plays. */
@RunWith(RobolectricTestRunner::class)
class FormatDetailsJobTest {

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun seriesPageShowsEpisodesAndClipsAndPlaysAnEpisode() {
        val home = AppRun.start()
        openSeries(home, "KS1000", "Dijkwachters", "dijkwachters")

        AppRun.waitForText(home, "Dijkwachters: Terug op de dijk")
        assertTrue(listOf("Overzicht", "Afleveringen", "Clips", "Zo vul je een zandzak").all { it in AppRun.texts(home) })
        assertTrue(home.findViewById<View>(R.id.watchlist_button).isShown)

        tap(AppRun.waitForText(home, "Afleveringen"))
        AppRun.waitForText(home, "De eerste storm")
        // The season switch: the filter opens and the second season's episodes replace the first's.
        tap(home.findViewById(R.id.filter_view))
        AppRun.run(0.5)
        tap(AppRun.waitForText(home, "Seizoen 2"))
        AppRun.waitForText(home, "Windkracht tien")
        assertFalse("De eerste storm" in AppRun.texts(home))
        tap(AppRun.waitForText(home, "Clips"))
        AppRun.waitForText(home, "Bloopers seizoen 2")

        // An overview episode plays on the page, in the shell's player.
        tap(AppRun.waitForText(home, "Overzicht"))
        val row = AppRun.waitForText(home, "Dijkwachters: Terug op de dijk")
        val rows = home.findViewById<RecyclerView>(R.id.rcvw_episodes)
        val guid = (rows.adapter as FormatOverviewEpisodesAdapter).episodes[rows.getChildAdapterPosition(rows.findContainingItemView(row)!!)].guid!!
        tap(row)
        val item = AppRun.waitFor("the episode in the player") { home.playerController.playerState.l }
        assertTrue(item.c!!.contains("/$guid/"))
        assertTrue(home.findViewById<View>(R.id.playerView).isShown)
    }

    companion object {
        /** Opens a series page as a programme row does (ProgramsAllTabFragment.onProgramAction). */
        fun openSeries(home: HomeActivity, guid: String, title: String, slug: String) {
            val host = home.supportFragmentManager.primaryNavigationFragment as NavHostFragment
            host.navController.navigate(
                R.id.formatDetailsFragment,
                FormatDetailsFragment.createBundle(guid, title, "Programmas", slug, PlaybackState2.PAUSED)
            )
        }

        /** Taps the view, or its nearest clickable parent, as a finger does. */
        fun tap(view: View) {
            var v = view
            while (!v.isClickable && v.parent is View) v = v.parent as View
            v.performClick()
        }
    }
}
