// Stand-in for the consent SDK (OneTrust-style headless CMP, not served). Written from the app's callers: it starts
// without a network (the consent groups of this app are its only configuration), shows a plain banner dialog with
// "accept all" / "reject all", keeps the consent per group in its own SharedPreferences (and the IAB TCF string in the
// app's default preferences) and calls the event listener.
package com.lansano.otpublishers.headless.Public

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.lansano.otpublishers.headless.Public.Response.OTResponse

class OTPublishersHeadlessSDK(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val listeners = ArrayList<OTEventListener>()
    private val defaults = context.applicationContext

    fun startSDK(domainUrl: String, domainId: String, languageCode: String, params: OTSdkParams?, callback: OTCallback) {
        preferences.edit()
            .putString(KEY_DOMAIN, "$domainUrl/$domainId")
            .putString(KEY_LANGUAGE, languageCode)
            .apply()
        Handler(Looper.getMainLooper()).post {
            callback.onSuccess(OTResponse("OT_SUCCESS", 200, "consent data of $domainId loaded"))
        }
    }

    fun addEventListener(activity: Activity, listener: OTEventListener) {
        listeners.remove(listener)
        listeners.add(listener)
    }

    /** The banner is due while no choice has been saved. */
    fun shouldShowBanner(): Boolean = !preferences.contains(KEY_CONSENT_DATE)

    fun showBannerUI(activity: Activity) {
        val reason = OTUIDisplayReason(101, "no consent saved")
        val dialog = AlertDialog.Builder(activity)
            .setTitle("Privacy-instellingen")
            .setMessage("Wij en onze partners gebruiken cookies voor functionele, analytische en marketingdoeleinden.")
            .setCancelable(false)
            .setPositiveButton("Alles accepteren") { _, _ ->
                saveAll(1)
                listeners.toList().forEach { it.onBannerClickedAcceptAll() }
            }
            .setNegativeButton("Alles weigeren") { _, _ ->
                saveAll(0)
                listeners.toList().forEach { it.onBannerClickedRejectAll() }
            }
            .create()
        dialog.setOnDismissListener {
            listeners.toList().forEach {
                it.onHideBanner()
                it.allSDKViewsDismissed("banner")
            }
        }
        dialog.show()
        listeners.toList().forEach { it.onShowBanner(reason) }
    }

    /** 1 consent given, 0 refused, -1 group unknown or not yet answered. */
    fun getConsentStatusForGroupId(groupId: String): Int = preferences.getInt(KEY_GROUP + groupId, -1)

    fun getPurposeConsentLocal(groupId: String): Int = getConsentStatusForGroupId(groupId)

    fun updatePurposeConsent(groupId: String, consent: Boolean) {
        preferences.edit()
            .putInt(KEY_GROUP + groupId, if (consent) 1 else 0)
            .putLong(KEY_CONSENT_DATE, System.currentTimeMillis())
            .apply()
        listeners.toList().forEach { it.onPreferenceCenterPurposeConsentChanged(groupId, if (consent) 1 else 0) }
    }

    fun clearOTSDKData() {
        preferences.edit().clear().apply()
        android.preference.PreferenceManager.getDefaultSharedPreferences(defaults).edit()
            .remove("IABTCF_TCString").remove("IABTCF_gdprApplies").apply()
    }

    private fun saveAll(status: Int) {
        val editor = preferences.edit()
        for (group in GROUPS) {
            // Strictly necessary cookies can't be refused.
            editor.putInt(KEY_GROUP + group, if (group == GROUPS[0]) 1 else status)
        }
        editor.putLong(KEY_CONSENT_DATE, System.currentTimeMillis()).apply()
        // The IAB TCF keys a CMP keeps for the app and its ad SDKs: purposes 1 to 11 with consent or none.
        android.preference.PreferenceManager.getDefaultSharedPreferences(defaults).edit()
            .putString("IABTCF_TCString", TcString.encode(if (status == 1) (1..11).toSet() else emptySet()))
            .putInt("IABTCF_gdprApplies", 1)
            .apply()
    }

    companion object {
        private const val PREFERENCES = "OTT_DEFAULT_USER"
        private const val KEY_DOMAIN = "domain"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_CONSENT_DATE = "consent_date"
        private const val KEY_GROUP = "group_"

        /** The consent groups configured for this app (essential first). */
        private val GROUPS = listOf("C0001", "C0002", "C0003", "C0004")
    }
}
