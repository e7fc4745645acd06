/*
 * Routes clicks on a purpose detail screen's consent and legitimate-interest switches to the
 * owning PurposeDetailFragment, with the kind number fixed at construction choosing the switch and
 * handler. Kinds 0 and 1 update parent group consent, pass it to subgroups only when the group
 * lists first-party cookies, then refresh subgroup switches. Kinds 3 and 4 update group and
 * subgroup consent every time. Kind 2 and any other value record legitimate interest. Each handler
 * reads isChecked, which already holds the new state when a click listener runs.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.fragments

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper
import event.ConsentEvent
import org.json.JSONException

/**
 * Click handler for the consent and legitimate-interest toggles of a purpose;
 * [kind] selects which toggle was clicked.
 */
class ConsentToggleClickListener(
    private val owner: PurposeDetailFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any kind other than 0–4 uses the group's own legitimate-interest switch and, unlike kind
        // 2, skips the subgroup refresh and catches no JSONException.
        when (kind) {
            0 -> onParentConsentClick(
                owner.groupId,
                owner.parentGroupConsentToggle,
                "Error in setting subgroup consent parent for parentGroupConsentToggle ",
            )
            1 -> onParentConsentClick(
                owner.groupId,
                owner.parentGroupConsentToggleNonIab,
                "Error in setting subgroup consent parent for parentGroupConsentToggleNonIab ",
            )
            2 -> {
                val purposeId = owner.groupId
                val toggle = owner.parentGroupLegitIntToggle
                try {
                    onLegIntClick(purposeId, toggle)
                    // Passes true here, while the parent consent path passes false.
                    owner.refreshSubGroupToggles(owner.parentGroupLegitIntToggle, true)
                } catch (e: JSONException) {
                    // A JSONException from either call is logged with this message and not
                    // rethrown.
                    com.google.android.gms.internal.ads.a_2.h(
                        "Error in setting subgroup consent parent for parentGroupLegitIntToggle ",
                        e,
                        6,
                        "OneTrust",
                    )
                }
            }
            3 -> onGroupConsentClick(owner.groupId, owner.groupConsentToggle)
            4 -> onGroupConsentClick(owner.groupId, owner.groupConsentToggleNonIab)
            else -> onLegIntClick(owner.groupId, owner.groupLegIntToggle)
        }
    }

    private fun onParentConsentClick(purposeId: String, toggle: SwitchCompat, errorMessage: String) {
        try {
            owner.updateGroupConsent(purposeId, toggle.isChecked, toggle)
            // Only groups that carry first-party cookies pass the consent on to them
            val cookies = owner.groupJson?.optJSONArray("firstPartyCookies")
            // A missing key (null) or an empty array leaves subgroups unchanged, e.g. length 0
            // updates the group only.
            if (cookies != null && cookies.length() > 0) {
                owner.updateSubGroupConsent(purposeId, toggle.isChecked)
            }
            // Runs even when the subgroup update was skipped.
            owner.refreshSubGroupToggles(toggle, false)
        } catch (e: JSONException) {
            com.google.android.gms.internal.ads.a_2.h(errorMessage, e, 6, "OneTrust")
        }
    }

    private fun onGroupConsentClick(purposeId: String, toggle: SwitchCompat) {
        owner.updateGroupConsent(purposeId, toggle.isChecked, toggle)
        // Unlike the parent kinds, subgroups always receive the consent.
        owner.updateSubGroupConsent(purposeId, toggle.isChecked)
    }

    private fun onLegIntClick(purposeId: String, toggle: SwitchCompat) {
        val isLegIntOn = toggle.isChecked
        // A null sdk skips the update, yet the event is still dispatched and the color still
        // applied.
        owner.sdk?.updatePurposeLegitInterest(purposeId, isLegIntOn)

        val event = ConsentEvent(11, 1)
        event.purposeId = purposeId
        // 1 when switched on, 0 when off.
        event.status = if (isLegIntOn) 1 else 0
        // The dispatch call is static, but it runs only when the fragment holds a uiHelper.
        if (owner.uiHelper != null) {
            UiHelper.dispatchConsentEvent(event, owner.consentContext)
        }

        owner.applyToggleColor(toggle, isLegIntOn)
    }
}
