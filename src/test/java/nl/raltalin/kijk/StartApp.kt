package nl.raltalin.kijk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.activity.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README): runs the app under Robolectric from KijkApp and LaunchActivity to HomeActivity with
 * the backend stand-in, prints what the screen shows and saves a screenshot to target/start-screen.png.
 * Not part of the test run (surefire leaves it out); `mvn -B test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = KijkApp::class, qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {

    private fun <T> waitFor(seconds: Int, step: () -> T?): T? {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            step()?.let { return it }
        }
        return null
    }

    private fun print(view: View, depth: Int = 0) {
        if (!view.isShown) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        if (id != null || text.isNotEmpty()) println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }

    @Test
    fun start() {
        System.setProperty("kijk.backend.url", BackendServer.start(0))
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The device reports its default network to the callbacks registered for it, as a phone does.
        val connectivity = launch.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        println("== LaunchActivity")
        print(launch.window.decorView)
        val next = waitFor(30) {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { dialog ->
                println("== Dialog shown; accepting")
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            }
            shadowOf(launch).nextStartedActivity
        } ?: error("LaunchActivity did not start HomeActivity")
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        waitFor(10) { null }
        println("== HomeActivity")
        val root = home.window.decorView
        print(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: target/start-screen.png")
        BackendServer.stop()
    }
}
