package nl.raltalin.kijk.ui.home

import backend.BackendServer
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.api.BackendHost
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {

    // AppRun.start moves the backend stand-in to a new port; the tests that started it before find it where it was.
    private val backendBefore = System.getProperty(BackendHost.PROPERTY)

    @After
    fun stop() {
        BackendServer.stop()
        backendBefore?.let { runCatching { BackendServer.start(URI(it).port) }; System.setProperty(BackendHost.PROPERTY, it) }
    }

    /** Home: the header promotion above the editorial rows of the home overview, each row filled. */
    @Test
    fun homeShowsItsRowsAndPromotions() {
        val home = AppRun.start()
        AppRun.waitForText(home, "De finale van Stille Wateren")
        listOf("Nieuwe afleveringen", "Populaire programma's", "Trending", "Gratis films", "Zenders", "Films", "Populaire clips")
            .forEach { AppRun.waitForText(home, it) }
    }
}
