package runnables

import nl.raltalin.kijk.ui.activity.LaunchActivity

/**
 * Posted by LaunchActivity when the consent is known (given, changed or kept): the launch
 * continues to the home screen.
 */
class ConsentChangedRunnable(private val hasConsent: Boolean, private val activity: LaunchActivity) : Runnable {
    override fun run() {
        activity.startHomeActivity()
    }
}
