/*
 * Serves as the home activity's window-insets listener and its cast-state listener. The insets
 * path pads the app bar by the status-bar height and the bottom navigation by the navigation-bar
 * height. The cast path shows a one-time introductory overlay on the cast button. It runs only
 * when the remote config toggle allows it, a device is available, the app bar is visible and the
 * stored "intro shown" flag is still false.
 */
package nl.raltalin.kijk.ui.activity

import android.os.Handler
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import logtree.LogTree
import nl.raltalin.kijk.manager.KijkRemoteConfigManager

class HomeInsetsCastListener(private val activity: HomeActivity) :
  OnApplyWindowInsetsListener,
  CastStateListener {
  override fun onApplyWindowInsets(
    view: View,
    windowInsets: WindowInsetsCompat,
  ): WindowInsetsCompat {
    HomeActivity.DEFAULT_FLAG
    // systemBars() combines the status and navigation bar insets, so top and bottom come from
    // different bars.
    val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

    // A zero inset leaves the existing padding as it is rather than resetting it.
    if (insets.top > 0) {
      with(activity.binding.appBarLayout) {
        setPadding(paddingLeft, insets.top, paddingRight, paddingBottom)
      }
    }
    if (insets.bottom > 0) {
      with(activity.binding.navigation) {
        setPadding(paddingLeft, paddingTop, paddingRight, insets.bottom)
      }
    }
    // The insets are returned unconsumed, so child views still receive them.
    return windowInsets
  }

  override fun onCastStateChanged(newState: Int) {
    HomeActivity.DEFAULT_FLAG
    // Both conditions must hold. With the toggle off, or with NO_DEVICES_AVAILABLE, nothing
    // happens at all.
    if (KijkRemoteConfigManager.isModelEnabled(
        activity.remoteConfig.source.getRemoteConfig("KIJK_CHROMECAST_BUTTON_TOGGLE")
      ) &&
      newState != CastState.NO_DEVICES_AVAILABLE
    ) {
      if (activity.appBar?.isVisible == true) {
        try {
          var mediaRouteButton: MediaRouteButton? = null
          val actionView =
            activity.castMenuItem?.actionView
          if (actionView is MediaRouteButton) {
            mediaRouteButton = actionView
          }
          if (mediaRouteButton != null) {
            // Remove an intro overlay that is still showing
            activity.introductoryOverlay?.remove()
            if (mediaRouteButton.isVisible) {
              if (!activity.appPreferences.preferences.getBoolean(
                  "googlecast-introOverlayShown",
                  false
                )
              ) {
                mediaRouteButton.background = null
                // Handler() binds to the calling thread's looper, so the overlay is built and
                // shown on a later pass of that loop rather than inside this callback.
                Handler().post {
                  with(activity) {
                    introductoryOverlay = IntroductoryOverlay.Builder(this, mediaRouteButton)
                      .setTitleText(castIntroOverlayText)
                      .setButtonText(castIntroOverlayButton)
                      .setOnOverlayDismissedListener(object : IntroductoryOverlay.OnOverlayDismissedListener {
                        override fun onOverlayDismissed() {
                          // Clearing the reference means the remove() call above won't act on an
                          // overlay that is already dismissed.
                          introductoryOverlay = null
                        }
                      })
                      .build()
                    introductoryOverlay?.show()
                    // Recorded so later state changes show no overlay and leave the button
                    // background in place.
                    appPreferences.setBooleanPrefOn("googlecast-introOverlayShown")
                  }
                }
              }
            }
          }
        } catch (e: Exception) {
          // Any exception here is logged and swallowed, so a cast-button failure never reaches the
          // caller.
          LogTree.error()
        }
      }
    }
  }
}
