/*
 * Configures how Leanplum marketing messages are shown and links the Leanplum user to the app's
 * session user. The display controller accepts every message and keeps the order it is given. The
 * listener only logs when a message is displayed. The nested start callback sets the Leanplum user
 * id from the stored user, then reports whatever id Leanplum holds to profile tracking through the
 * shared Taq instance.
 */
package nl.raltalin.kijk.consent.marketing

import android.content.Context
import com.leanplum.ActionContext
import com.leanplum.Leanplum
import com.leanplum.actions.MessageDisplayChoice
import com.leanplum.actions.MessageDisplayController
import com.leanplum.actions.MessageDisplayListener
import com.leanplum.actions.internal.ActionsTrigger
import com.leanplum.callbacks.StartCallback
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import analytics.Taq
import nl.raltalin.kijk.manager.SessionManager
import logging.Logging
import tracking.ProfileTracking

class MarketingGroup(
    private val oneTrustSDK: OTPublishersHeadlessSDK,
    private val context: Context,
    private val taq: Taq,
    private val sessionManager: SessionManager,
) {
    /**
     * Every action gets show(), and prioritizeMessages returns the list it was given, so no
     * message is filtered or reordered.
     */
    private val messageDisplayControllerObject = object :
        MessageDisplayController {
        override fun shouldDisplayMessage(action: ActionContext): MessageDisplayChoice {
            return MessageDisplayChoice.show()
        }

        override fun prioritizeMessages(
            actions: List<ActionContext>,
            trigger: ActionsTrigger?,
        ): List<ActionContext> {
            return actions
        }
    }

    private val messageDisplayListenerObject = object : MessageDisplayListener {
        override fun onMessageDisplayed(action: ActionContext) {
            action.toString()
            Logging.logger.e()
        }

        override fun onMessageDismissed(action: ActionContext) {
        }

        override fun onActionExecuted(name: String, action: ActionContext) {
        }
    }

    /**
     * This is a nested class, so it can read the group's private sessionManager and taq through
     * the reference passed in.
     */
    class InitializeLeanPlumCallback(private val group: MarketingGroup) : StartCallback() {
        override fun onResponse(success: Boolean) {
            if (success) {
                val user = group.sessionManager.userStore.getUser()
                // If no user is stored, user is null and null is passed on as the id.
                Leanplum.setUserId(user?.id)
            } else {
                group.javaClass
                Logging.logger.e()
            }

            // This runs after both branches, so an id is tracked even after a failed start, as
            // long as Leanplum still returns one.
            val leanplumId = Leanplum.getUserId()
            if (leanplumId != null) {
                ProfileTracking.updateProfile(group.taq, mapOf("profile_leanplumid" to leanplumId), true, false)
            }
        }
    }
}
