/*
 * Cast expanded-controller screen that adds a media route button to its menu and keeps the ad
 * indicator on a fixed label. On each start it replaces its TextWatcher with a new one, which
 * writes the label back whenever the text changes to anything else, and then sets the label. On
 * tablets it also lets the orientation follow the device, and in landscape it sizes the media
 * router container to a centred 16:9 box.
 */
package nl.raltalin.kijk.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

import logging.Logger
import nl.raltalin.kijk.R

class ExpandedControlsActivity : ExpandedControllerActivity() {

    companion object {}

    private var adWatcher: TextWatcher? = null

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(
            this,
            menu!!,
            R.id.media_route_menu_item)
        return true
    }

    override fun onStart() {
        super.onStart()
        val adLabel = findViewById<TextView>(R.id.tv_ad_indicator)
        // The watcher from the previous start is removed first, so watchers do not pile up across
        // restarts.
        adWatcher?.let { adLabel.removeTextChangedListener(it) }
        adWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Logger.debug(emptyArray<Any>())

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logger.debug(emptyArray<Any>())
            }

            override fun afterTextChanged(s: Editable?) {
                Logger.debug(emptyArray<Any>())
                // The comparison is case-sensitive. Rewriting the text calls this watcher once
                // more, and that call finds a match and stops.
                if (!(s?.toString()).equals("Advertentie", false)) {
                    adLabel.text = "Advertentie"
                }
            }
        }
        adLabel.addTextChangedListener(adWatcher)

        // Override the default "Advertentie" label
        adLabel.text = "Advertentie"

        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (!isTablet) {
            // We only want the following code to be executed for tablets
            return
        }

        // Lets tablets rotate freely.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val videoOverlay: View = findViewById(R.id.media_router_container)
            // Uses the full device screen width, not the width of the view's parent.
            val width = Resources.getSystem().displayMetrics.widthPixels
            // Integer division truncates first: a width of 1080 gives 1080/16 = 67, and 67 × 9 =
            // 603, not 607.5.
            val height = width / 16 * 9
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            videoOverlay.layoutParams = layoutParams
        }
    }
}
