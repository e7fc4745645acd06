package nl.raltalin.kijk.ui.home

import android.graphics.Rect
import android.view.View
import com.google.gson.Gson
import android.widget.TextView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.api.TestKeyStore
import nl.raltalin.kijk.ui.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionView
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.ui.viewmodel.state.WatchlistState
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.ui.account.AccountViewModel
import nl.raltalin.kijk.ui.account.AccountViewModel.LoginState
import java.net.URL
import java.security.MessageDigest
import java.util.Base64
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The steps of the home and brand job tests: start and stop (AppRun's), a tap as a user taps, waiting for a page.
 */
internal class JobSteps {
    fun start(): HomeActivity = AppRun.start()

    fun stop() = AppRun.stop()

    /** Taps the view as a user does: the nearest of it and its parents that takes clicks. */
    fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }

    fun waitForPage(home: HomeActivity, destination: Int) =
        AppRun.waitFor("page ${home.resources.getResourceEntryName(destination)}") { home.navController?.currentDestination?.id?.takeIf { it == destination } }
}

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {

    private val steps = JobSteps()

    @After
    fun stop() = steps.stop()

    /** Home: the header promotion above the editorial rows, each row filled; a row item and the promotion open their format. */
    @Test
    fun homeShowsItsRowsAndOpensTheirPages() {
        val home = steps.start()
        AppRun.waitForText(home, "De finale van Stille Wateren")
        listOf("Nieuwe afleveringen", "Gemist", "Populaire programma's", "Trending", "Gratis films", "Zenders", "Films", "Populaire clips")
            .forEach { AppRun.waitForText(home, it) }
        // Signed out, the remote config leaves continue watching and the watchlist out.
        assertFalse(AppRun.texts(home).any { it == "Verder kijken" || it == "Mijn kijklijst" })

        // The newest episode ("Format: Episode") opens its format's page.
        val episode = AppRun.waitFor("an episode") {
            AppRun.shown(home.window.decorView).firstOrNull { it.id == R.id.tv_listitem_episode_title } as TextView?
        }
        val format = episode.text.toString().substringBefore(":")
        steps.tap(episode)
        steps.waitForPage(home, R.id.formatDetailsFragment)
        // The page tells of the format as the backend's catalogue does.
        val catalogue = Gson().fromJson(javaClass.getResource("/backend/data.json")!!.readText(), Map::class.java)
        AppRun.waitForText(home, (catalogue["series"] as List<*>).map { it as Map<*, *> }.first { it["title"] == format }["description"] as String)

        home.onBackPressedDispatcher.onBackPressed()
        val button = AppRun.waitForText(home, "Kijk nu")
        // The button lies within the promotion, where the user sees it, not under the rows.
        val promotion = generateSequence(button.parent as View) { it.parent as? View }.first { it is EditorialPromotionView }
        fun bounds(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        assertTrue(button.height > 0 && bounds(promotion).contains(bounds(button)))
        steps.tap(button)
        steps.waitForPage(home, R.id.formatDetailsFragment)
        // The promotion's episode plays on its format's page.
        AppRun.waitFor("Stille Wateren playing") { AppRun.texts(home).firstOrNull { it.startsWith("Stille Wateren\n") } }
    }

    /**
     * Signed in (the code the sign-in page hands out, exchanged by the account model as the sign-in page's fragment
     * does), home adds continue watching and the watchlist; the promotion's watchlist button puts its format on the
     * watchlist, which the row then shows.
     */
    @Test
    fun signedInHomeShowsContinueWatchingAndTheWatchlist() {
        val home = steps.start()
        AppRun.waitForText(home, "Nieuwe afleveringen")
        TestKeyStore.install()
        val verifier = "v".repeat(43)
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val page = URL(System.getProperty(BackendHost.PROPERTY) + "/oauth2/authorize?response_type=code&client_id=app" +
            "&redirect_uri=kijk-app://authorization&state=s&code_challenge=$challenge&code_challenge_method=S256").readText()
        val account = ViewModelProvider(home)[AccountViewModel::class.java].also { KijkApp.appComponent.injectAccountViewModel(it) }
        account.fetchToken(Regex("code=([^&\"]+)").find(page)!!.groupValues[1], verifier)
        AppRun.waitFor("sign-in") { account.loginState.value?.takeIf { it == LoginState.End } }

        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_faq
        AppRun.run(1.0)
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_home
        AppRun.waitForText(home, "Verder kijken")
        AppRun.waitForText(home, "Mijn kijklijst")
        AppRun.waitForText(home, "Voeg meer toe")
        steps.tap(home.findViewById(R.id.home_promotion_watchlist_button))
        val user = ViewModelProvider(home)[UserViewModel::class.java]
        AppRun.waitFor("the watchlist read back") {
            (user.getWatchlistLiveData().value as? WatchlistState.Success)?.items?.map { it.title }?.takeIf { it == listOf("Stille Wateren") }
        }
        AppRun.waitFor("the watchlist row's card") {
            home.findViewById<RecyclerView>(R.id.recycler_my_kijkitems)?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.item_my_kijk_image)
        }
    }
}
