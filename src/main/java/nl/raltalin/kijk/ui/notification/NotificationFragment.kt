/*
 * Shows the notifications screen inside the home activity. onStart injects the dependencies and
 * releases the player, and each onResume then sets up the app bar, the title and view tracking.
 * setup depends on that order because it uses the injected fields, which onStart fills before
 * onResume runs.
 */
package nl.raltalin.kijk.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity

class NotificationFragment : Fragment() {

    @Inject
    lateinit var taqManager: TAQManagerNotification

    @Inject
    lateinit var sessionManager: SessionManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_notification, container, false)

    private fun setup() {
        // The host activity must be a BaseActivity here, and onStart further needs it to be a
        // HomeActivity.
        activity?.let { fragmentActivity ->
            val baseActivity = fragmentActivity as BaseActivity
            baseActivity.setAppBarVisible(true)
            baseActivity.applyEdgePadding(true)
            baseActivity.setTitleText(resources.getString(R.string.notification))
            // Runs on every resume, so coming back to this screen sends another view event.
            taqManager.sendViewEvent(sessionManager.isSessionValid(), baseActivity.getTitleText(), "account-notifications-page")
        }
    }

    override fun onResume() {
        super.onResume()
        setup()
    }

    override fun onStart() {
        super.onStart()
        activity?.let { activity ->
            KijkApp.appComponent.apply {
                KijkApp.appComponent.injectNotificationFragment(this@NotificationFragment)
            }
            (activity as HomeActivity).releasePlayer()
        }
    }

    companion object
}
