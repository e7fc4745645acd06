package nl.raltalin.kijk

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.cloudinary.android.MediaManager
import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.activity.LaunchActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.time.Duration
import java.time.Instant

/**
 * The app as a user starts it, for the start command and the job tests: the backend stand-in, LaunchActivity with
 * the consent banner accepted, then the HomeActivity it starts. The main looper runs in steps of 100 ms while the
 * app's IO threads work in real time.
 */
object AppRun {

    /** Runs the main looper until step gives a value, or fails after the given seconds of real time. */
    fun <T> waitFor(what: String, seconds: Int = 20, step: () -> T?): T {
        val deadline = Instant.now().plusSeconds(seconds.toLong())
        while (Instant.now().isBefore(deadline)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            step()?.let { return it }
        }
        error("Timed out waiting for $what")
    }

    /** Lets the app run for the given seconds. */
    fun run(seconds: Double = 1.0) = repeat((seconds * 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    // The backend stand-in that tests started before any app (TestBackend), given back by stop.
    private val backendBefore: String? = System.getProperty(BackendHost.PROPERTY)

    /**
     * A new app process for the next start: the backend stand-in with fresh data, and Cloudinary's process-wide media
     * manager let go (each test's KijkApp builds its own, which a second one in the same process refuses).
     */
    fun freshProcess() {
        MediaManager.h = null
        System.setProperty(BackendHost.PROPERTY, BackendServer.start(0))
    }

    /** Starts LaunchActivity with the device online. */
    fun launchOnline(): LaunchActivity {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The device reports its default network to the callbacks registered for it, as a phone does.
        val connectivity = launch.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        return launch
    }

    /** Starts the backend stand-in and the app in a fresh process, accepts the consent banner and returns the home screen. */
    fun start(): HomeActivity {
        freshProcess()
        val launch = launchOnline()
        val next = waitFor("LaunchActivity to start HomeActivity") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            shadowOf(launch).nextStartedActivity
        }
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
    }

    /** Ends the test's app: stops its backend stand-in and puts back the one tests started before, where it was. */
    fun stop() {
        BackendServer.stop()
        backendBefore?.let { runCatching { BackendServer.start(URI(it).port) }; System.setProperty(BackendHost.PROPERTY, it) }
    }

    /** The shown views under root, depth first. */
    fun shown(root: View): List<View> = if (!root.isShown) emptyList()
    else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    /** The shown texts of the activity's window. */
    fun texts(activity: Activity): List<String> =
        shown(activity.window.decorView).mapNotNull { (it as? TextView)?.text?.toString()?.takeIf(String::isNotBlank) }

    /** Waits until a shown view of the activity's window has the text, and returns it. */
    fun waitForText(activity: Activity, text: String, seconds: Int = 20): TextView = waitFor("\"$text\"", seconds) {
        shown(activity.window.decorView).firstOrNull { (it as? TextView)?.text?.toString() == text } as TextView?
    }
}
