package nl.raltalin.kijk.ui.formatdetails

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.openSeries
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.segment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.segments
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.start
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.stop
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsJobTest.Companion.tap
import nl.raltalin.kijk.ui.fragment.ClipsDetailFragment
import nl.raltalin.kijk.util.BundleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The series page's rules: an episode past its window opens nothing; a series without clips has no clips tab; its
 * arguments may lack a player state.
 */
@RunWith(RobolectricTestRunner::class)
class FormatDetailsRulesTest {

    @After
    fun after() = stop()

    @Test
    fun expiredEpisodesAndSeriesWithoutClips() {
        val home = start()
        openSeries(home, "Dijkwachters")
        tap(segment(home, "Afleveringen"))
        // The first season's episodes went off line long ago: a tap on one opens nothing.
        val row = AppRun.waitForText(home, "De eerste storm")
        home.findViewById<RecyclerView>(R.id.recycler_view).findContainingItemView(row)!!.performClick()
        AppRun.run(1.0)
        assertFalse(home.supportFragmentManager.fragments.any { it is ClipsDetailFragment })

        openSeries(home, "112 Vlieland")
        segment(home, "Afleveringen")
        assertEquals(listOf("Overzicht", "Afleveringen"), segments(home).map { it.text.toString() })
    }

    /** A page's arguments without a player state read as none, on API 33 and up as before. */
    @Test
    fun argumentsWithoutAPlayerStateReadAsNone() =
        assertNull(BundleUtils.getSerializableCompat(Bundle(), FormatDetailsFragment.BUNDLE_PLAYER_STATE))
}
