/*
 * Checks the labels built by AvailabilityUtils and ExpirationUtils. Every case is measured against
 * now, which is read once per test instance, and day, which is 86 400 000 ms.
 */
package nl.raltalin.kijk.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The availability and expiry labels the programme lists show.
 */
@RunWith(RobolectricTestRunner::class)
class AvailabilityExpirationTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val day = 86_400_000L
    private val now = System.currentTimeMillis()

    @Test
    fun availabilityLabelFollowsTheDaysToGo() {
        // A start of 0 gives no label at all.
        assertNull(AvailabilityUtils.formatAvailability(context, now, 0L))
        // Each offset is whole days plus 1 000 ms, so now + day + 1 000 sits just past one day
        // ahead rather than on the boundary, and it reads as tomorrow.
        assertEquals("Beschikbaar vanaf morgen", AvailabilityUtils.formatAvailability(context, now, now + day + 1_000))
        assertEquals("Beschikbaar over 2 dagen", AvailabilityUtils.formatAvailability(context, now, now + 2 * day + 1_000))
        assertEquals("Beschikbaar over 5 dagen", AvailabilityUtils.formatAvailability(context, now, now + 5 * day + 1_000))
        // Seven days switches to the week form.
        assertEquals("Over 1wk beschikbaar", AvailabilityUtils.formatAvailability(context, now, now + 7 * day + 1_000))
        // For a start one minute ahead only the prefix is asserted.
        assertTrue(AvailabilityUtils.formatAvailability(context, now, now + 60_000)!!.startsWith("Beschikbaar vanaf "))
    }

    @Test
    fun expiryLabelOnlyWithinFiveDays() {
        // Null, past and six-days-ahead times give no expiry text, and isExpiringSoon is false for
        // the last two as well.
        assertNull(ExpirationUtils.getExpirationText(context, null))
        assertNull(ExpirationUtils.getExpirationText(context, now - 1_000))
        assertNull(ExpirationUtils.getExpirationText(context, now + 6 * day))
        assertEquals("Nog minder dan 2 minuten te zien", ExpirationUtils.getExpirationText(context, now + 60_000))
        // Three hours plus one minute reads as 3 uur, so the extra minute is not shown.
        assertEquals("Nog 3 uur te zien", ExpirationUtils.getExpirationText(context, now + 3 * 3_600_000L + 60_000))
        assertEquals("Nog 3 dagen te zien", ExpirationUtils.getExpirationText(context, now + 3 * day + 60_000))
        assertTrue(ExpirationUtils.isExpiringSoon(now + 4 * day))
        assertFalse(ExpirationUtils.isExpiringSoon(now + 6 * day))
        assertFalse(ExpirationUtils.isExpiringSoon(now - 1_000))
    }
}
