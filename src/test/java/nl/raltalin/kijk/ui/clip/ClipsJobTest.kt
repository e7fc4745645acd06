/*
 * Exercises the clips tab. The first test finds the clip behind a row through the list's adapter,
 * taps the row, and waits for the clip page and for the player to hold that clip. The second binds
 * one holder to an unavailable copy of its clip and then to the clip itself. The row must come out
 * clickable.
 */
package nl.raltalin.kijk.ui.clip

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.account.Viewer
import nl.raltalin.kijk.ui.adapter.FormatOverviewClipsAdapter
import nl.raltalin.kijk.ui.fragment.ClipsDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The clips page: its tab shows the stand-in's clip rows, and a clip tapped there opens the clip page playing it. */
@RunWith(RobolectricTestRunner::class)
class ClipsJobTest {

    @After
    fun stop() = AppRun.stop()

    @Test
    fun clipsTabShowsItsRowsAndPlaysATappedClip() {
        val home = AppRun.start()
        Viewer.tab(home, R.id.nav_sports)
        AppRun.waitForText(home, "Nieuwste clips")
        val row = AppRun.waitForText(home, "Bloopers seizoen 2")
        // Walks up from the title view through its parents to the nearest RecyclerView, the list
        // holding the row.
        val list = generateSequence(row.parent as View) { it.parent as? View }.filterIsInstance<RecyclerView>().first()
        // The row's adapter position picks its clip out of the adapter, giving the guid the player
        // is checked against.
        val clip = (list.adapter as FormatOverviewClipsAdapter).clips[list.getChildAdapterPosition(list.findContainingItemView(row)!!)]
        Viewer.tap(home, "Bloopers seizoen 2")
        val page = AppRun.waitFor("the clip page") {
            home.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments
                ?.filterIsInstance<ClipsDetailFragment>()?.firstOrNull()?.view
        }
        assertEquals("Bloopers seizoen 2", page.findViewById<TextView>(R.id.clipTitle).text.toString())
        val item = AppRun.waitFor("the clip in the player") { home.playerController.playerState.l }
        // The guid must sit between slashes, as a whole path segment rather than part of a longer
        // id; the value itself is the failure message.
        assertTrue(item.c!!, item.c!!.contains("/${clip.guid}/"))
    }

    @Test
    fun aRowRecycledFromAnUnavailableClipTakesTapsForAnAvailableOne() {
        val home = AppRun.start()
        Viewer.tab(home, R.id.nav_sports)
        val row = AppRun.waitForText(home, "Bloopers seizoen 2")
        val list = generateSequence(row.parent as View) { it.parent as? View }.filterIsInstance<RecyclerView>().first()
        val adapter = list.adapter as FormatOverviewClipsAdapter
        val holder = list.findContainingViewHolder(row)!!
        val position = holder.bindingAdapterPosition
        val clip = adapter.clips[position]
        // The row is bound to a clip that unlocks tomorrow, then rebound to the available clip.
        val tomorrow = (System.currentTimeMillis() + 86_400_000).toString()
        adapter.clips = adapter.clips.toMutableList().also { it[position] = clip.copy(availabilityState = false, availabilityData = tomorrow) }
        // Rebinding the same holder mimics a recycled row; the clickable check fails if the first
        // bind's state outlives the second.
        adapter.onBindViewHolder(holder, position)
        adapter.clips = adapter.clips.toMutableList().also { it[position] = clip }
        adapter.onBindViewHolder(holder, position)
        assertTrue(holder.itemView.isClickable)
    }
}
