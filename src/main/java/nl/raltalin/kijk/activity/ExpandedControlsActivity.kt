/*
 * Shows the Cast expanded controller with a Cast route button in its menu; on tablets it frees the
 * screen orientation and, in landscape, resizes the background image to a centered 16:9 box as
 * wide as the screen.
 */
package nl.raltalin.kijk.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

import nl.raltalin.kijk.R

class ExpandedControlsActivity : ExpandedControllerActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.expanded_controller, menu)
        // Binds the inflated action_chromecast item to the Cast route picker.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.action_chromecast)
        return true
    }

    override fun onStart() {
        super.onStart()

        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (!isTablet) {
            return
        }

        // Phones return above and keep their requested orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val imageBackground: View = findViewById(R.id.background_image_view)

            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            // Integer division runs before the multiply, so a 1285-pixel width gives 1285 / 16 =
            // 80, then 80 * 9 = 720.
            val screenHeight = screenWidth / 16 * 9

            val layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

            imageBackground.layoutParams = layoutParams
        }
    }
}
