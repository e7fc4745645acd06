package nl.raltalin.kijk.ui.account

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.TestKeyStore
import nl.raltalin.kijk.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** What a viewer does in the account jobs' tests: tabs, taps on a text, links of the stand-in's web pages. */
internal object Viewer {
    /** The app started with the device's key store, in which it keeps the signed-in user. */
    fun start(): HomeActivity {
        TestKeyStore.install()
        return AppRun.start()
    }

    fun tab(home: HomeActivity, item: Int) {
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = item
        AppRun.run(1.0)
    }

    /** Taps the shown text (scrolling the lists down to it), through the view that takes its clicks. */
    fun tap(activity: Activity, text: String) {
        AppRun.shown(activity.window.decorView).filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(0) }
        var view: View? = AppRun.waitFor("\"$text\" to tap") {
            val shown = AppRun.shown(activity.window.decorView)
            shown.firstOrNull { (it as? TextView)?.text?.toString() == text }
                ?: null.also { shown.filterIsInstance<RecyclerView>().forEach { it.scrollBy(0, 40) } }
        }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        AppRun.run(1.0)
    }

    fun webView(activity: Activity): WebView =
        AppRun.waitFor("a web page") { AppRun.shown(activity.window.decorView).filterIsInstance<WebView>().singleOrNull() }

    /** The page the web view loaded, fetched as its browser does. */
    fun page(web: WebView): String = URL(shadowOf(web).lastLoadedUrl).readText()

    /** The address of the page's link with the given id. */
    fun link(page: String, id: String): String =
        Regex("id=\"$id\" href=\"([^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&")

    /** Follows an address in the web view as a tap on a link does: true when the app takes it over. */
    fun follow(web: WebView, url: String): Boolean = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    /** Opens the watchlist as the app reaches it: the account tab's "Kijklijst" row. */
    fun watchlist(home: HomeActivity) {
        tab(home, R.id.nav_faq)
        tap(home, "Kijklijst")
    }

    /** Signs in from the account tab's header on the stand-in's sign-in page. */
    fun signIn(home: HomeActivity) {
        tab(home, R.id.nav_faq)
        tap(home, "Mijn account")
        val web = webView(home)
        follow(web, link(page(web), "sign-in"))
        AppRun.waitForText(home, "sanne.devries@voorbeeld.nl")
    }
}

@RunWith(RobolectricTestRunner::class)
class SignInJobTest {

    @Test
    fun signInFromTheWatchlistWithPkce() {
        val home = Viewer.start()
        Viewer.watchlist(home)
        Viewer.tap(home, "Inloggen")

        val web = Viewer.webView(home)
        val authorize = shadowOf(web).lastLoadedUrl
        assertTrue(authorize, authorize.startsWith(System.getProperty("kijk.backend.url") + "/oauth2/authorize?response_type=code"))
        assertTrue(authorize, authorize.endsWith("&code_challenge_method=S256"))
        val page = Viewer.page(web)

        // The cancel link carries no code, and a code handed back with another state is not the app's: both stay on the page.
        assertFalse(Viewer.follow(web, Viewer.link(page, "cancel")))
        val signIn = Viewer.link(page, "sign-in")
        assertFalse(Viewer.follow(web, signIn.replace(Regex("state=[^&]+"), "state=other")))
        AppRun.run(1.0)
        assertNull(home.sessionManager.securePreferences.loadUser())

        // The sign-in link hands the code back; the app exchanges it with its verifier and returns to the watchlist.
        assertTrue(Viewer.follow(web, signIn))
        AppRun.waitFor("the watchlist without its login button") { home.findViewById<View>(R.id.btn_login)?.takeIf { !it.isShown } }
        val user = home.sessionManager.securePreferences.loadUser()!!
        assertNotNull(user.refreshToken)
        assertTrue(home.sessionManager.isSessionValid())

        home.onBackPressedDispatcher.onBackPressed()
        AppRun.waitForText(home, "Sanne de Vries")
        assertEquals("sanne.devries@voorbeeld.nl", user.email)
    }
}
