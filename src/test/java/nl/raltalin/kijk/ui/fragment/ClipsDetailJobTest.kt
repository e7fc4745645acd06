/*
 * Drives the app in Robolectric to a series' Clips segment, taps one clip row, and then checks the
 * page that opens and the item the player receives. The clip's guid is read from the adapter
 * before the tap. That ties the final check to the row actually tapped, not to any clip the player
 * might hold. start, openSeries, segment, tap and stop are steps shared from the format details
 * job test, and stop runs after each test.
 */
package nl.raltalin.kijk.ui.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.model.ClipAdapterItem
import nl.raltalin.kijk.ui.adapter.FormatClipsAdapter
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.openSeries
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.segment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.start
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.stop
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 15: a clip tapped in a series' clips opens the clip page, which plays the clip in the shell's player. */
@RunWith(RobolectricTestRunner::class)
class ClipsDetailJobTest {

    @After
    fun after() = stop()

    @Test
    fun clipPagePlaysTheTappedClip() {
        val home = start()
        openSeries(home, "Dijkwachters")
        tap(segment(home, "Clips"))
        val row = AppRun.waitForText(home, "Achter de schermen bij de dijkpost")
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // The row's text view is mapped to the item view that contains it, then to that view's
        // adapter position, and the position indexes the adapter's items; the cast fails the test
        // if the row holds anything but a ClipAdapterItem.
        val clip = (list.adapter as FormatClipsAdapter).items[list.getChildAdapterPosition(list.findContainingItemView(row)!!)] as ClipAdapterItem

        tap(row)
        val page = AppRun.waitFor("the clip page") {
            home.supportFragmentManager.fragments.filterIsInstance<ClipsDetailFragment>().firstOrNull()?.view
        }
        assertEquals("Achter de schermen bij de dijkpost", page.findViewById<TextView>(R.id.clipTitle).text.toString())
        val item = AppRun.waitFor("the clip in the player") { home.playerController.playerState.l }
        // The c value of the player state's l must contain the guid with a slash on each side, so
        // a guid that is only part of a longer segment does not match.
        assertTrue(item.c!!.contains("/${clip.guid}/"))
    }
}
