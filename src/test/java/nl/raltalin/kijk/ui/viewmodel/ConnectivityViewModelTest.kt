/*
 * Calls ConnectivityViewModel's network callback by hand with a Robolectric network, advances the
 * main looper's clock, and records every value connectionStatus emits.
 */
package nl.raltalin.kijk.ui.viewmodel

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork

/**
 * The connection is reported lost only when the network stays away for three seconds.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectivityViewModelTest {

    @Test
    fun lossIsReportedOnlyAfterThreeSecondsAway() {
        val model = ConnectivityViewModel()
        val reported = mutableListOf<Boolean>()
        model.connectionStatus.observeForever { reported.add(it) }
        val network = ShadowNetwork.newInstance(1)

        model.networkCallback.onLost(network)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // The network returns after 2 seconds, and 5 more seconds pass, yet the recorded values
        // stay at just true: the short gap emits no false.
        model.networkCallback.onAvailable(network)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(listOf(true), reported)

        model.networkCallback.onLost(network)
        // A loss left for the full 3 seconds adds false.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(listOf(true, false), reported)
    }
}
