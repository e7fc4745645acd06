/*
 * A fragment for the settings screen. On start it injects its dependencies through the app
 * component and asks HomeActivity to release the player. On resume it shows the app bar and sets
 * both the title and page title to the settings string. Its one clickable row opens the system
 * notification settings for this app.
 */
package nl.raltalin.kijk.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.di.AppComponent
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity

class SettingsFragment : Fragment(), View.OnClickListener {

    private lateinit var _clPushNotification: ConstraintLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_settings, container, false)

        // The view lookup must happen before setOnClickListener, because the lateinit field throws
        // if it is read before assignment.
        _clPushNotification = root.findViewById(R.id.clPushNotification)
        _clPushNotification.setOnClickListener(this)

        return root
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            (activity as BaseActivity?)?.let {
                with(it) {
                    setAppBarVisible(true)
                    applyEdgePadding(true)
                    setTitleText(this@SettingsFragment.resources.getString(R.string.settings_title))
                    setPageTitle(this@SettingsFragment.resources.getString(R.string.settings_title))
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This assumes the host is a HomeActivity, because the cast throws for any other activity.
        // Injection happens on every start, not just the first.
        activity?.let { activity ->
            val appComponent: AppComponent = KijkApp.appComponent
            appComponent.injectSettingsFragment(this)
            (activity as HomeActivity).releasePlayer()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.clPushNotification -> {
                activity?.let { activity ->
                    val activity = activity as BaseActivity
                    val intent = Intent()
                    // The intent sets both the older app_package and app_uid extras and the
                    // android.provider.extra.APP_PACKAGE key. This lets the system notification
                    // settings screen find this app's package across Android versions.
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", activity.packageName)
                    intent.putExtra("app_uid", activity.applicationInfo.uid)
                    intent.putExtra(
                        "android.provider.extra.APP_PACKAGE",
                        activity.packageName
                    )
                    startActivity(intent)
                }
            }
        }
    }

    companion object
}
