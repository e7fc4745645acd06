/*
 * Reads, reconciles and writes consent data held in Android SharedPreferences. The class also acts
 * as a drawable loader factory and handles clicks on fallback ad icons. runByMode and build branch
 * on the constructor's mode. In runByMode, mode 3 runs an authenticated-consent flow that may copy
 * the generic profile's values into the active profile, and every other mode stores a US National
 * GPP string as IABGPP_7_String. Most paths first choose a preferences file: the default user
 * file, or a per-profile file when the OT_ENABLE_MULTI_PROFILE check passes. The companion's
 * vendor path runs parseGoogleVendorList, then saveActiveGoogleVendors, then applyConsentStatus.
 */
package app.onetrust.google

import activation.ActivationState
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.preference.PreferenceManager
import cmp.CmpFlags
import com.google.android.gms.internal.atv_ads_framework.zzad
import com.google.android.gms.internal.atv_ads_framework.zzf
import com.google.android.gms.internal.atv_ads_framework.zzm
import com.google.android.gms.internal.atv_ads_framework.zzn
import com.google.android.tv.ads.controls.FallbackImageActivity
import com.lansano.otpublishers.headless.Internal.Helper.k_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Network.g_2
import com.lansano.otpublishers.headless.Internal.Preferences.c
import com.lansano.otpublishers.headless.Internal.Preferences.d
import com.lansano.otpublishers.headless.Internal.a_2
import com.lansano.otpublishers.headless.Internal.profile.b_2
import com.lansano.otpublishers.headless.cmp.api.q_2
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2
import factory.SharedPrefsFactory
import json.JsonUtils
import loader.CastStateListener2
import loader.DrawableLoaderFactory
import loader.DrawableModelLoader
import loader.ModelLoader
import loader.ModelLoaderRegistry
import logging.ErrorLogger
import modules.ExtraModules
import org.json.JSONException
import org.json.JSONObject
import registry.RegistryBuilder
import source.SourceType
import tracking.TaqTracker
import java.io.IOException
import java.net.MalformedURLException
import java.time.Instant

class GoogleVendorHelper @JvmOverloads constructor(val context: Context, val mode: Int = 0) :
    CastStateListener2, DrawableLoaderFactory<Drawable> {

    /**
     * Declares Drawable as the produced type, matching the Drawable type argument given to
     * DrawableLoaderFactory.
     */
    override val drawableType: Class<Drawable>
        get() = Drawable::class.java

    /**
     * Passes this helper's own context in both context positions of
     * SharedPrefsFactory.getDrawable, together with resId and theme; a null theme is forwarded as
     * it is.
     */
    override fun loadDrawable(resources: Resources, resId: Int, theme: Resources.Theme?): Drawable? {
        return SharedPrefsFactory.getDrawable(context, context, resId, theme)
    }

    override fun recycle(drawable: Drawable) {
        // Drawables hold nothing to release.
    }

    /**
     * Results of both jobs land only in stored preferences, never in a return value. Mode 3 ends
     * with preferences.l("0") only when no guard returns first, and any exception it meets
     * propagates to the caller. The other branch catches every Exception and only logs it.
     */
    fun runByMode() {
        when (mode) {
            3 -> {
                // Authenticated consent flow
                val preferences = d(context)
                val consentStore = preferences.a
                // The configuration is read from the store at preferences.a with default "0"; "1"
                // and "2" get their own handling, and "0" or a null result skips the whole flow.
                val flow = consentStore.b().getString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", "0")
                SharedPrefsFactory.logValue("getOTSDKAuthenticatedConsentConfiguration = ", 3, flow, "authenticatedConsentFlow")
                if (flow != null && !"0".equals(flow, ignoreCase = true)) {
                    // This default-user store is fetched once and reused for the sync-status check
                    // and for restoreGenericConsent, which resets its group-config flag.
                    val defaultStore = c(context, "OTT_DEFAULT_USER")
                    val isEnabled = consentStore.b().getBoolean("OT_AUTHENTICATED_CONSENT_SERVER_FLAG", false)
                    CmpFlags.logFlag("isAuthenticatedConsentEnabled = ", 3, "authenticatedConsentFlow", isEnabled)
                    // With the server flag on, an existing user must also show an older profile
                    // consent before restoration; with the flag off, only a new user profile goes
                    // on.
                    if (isEnabled) {
                        OTLogger.b(3, "authenticatedConsentFlow", "isAuthenticatedConsentEnabled =  true")
                        // Any code other than 200 from getProfileSyncStatus, including the 0 it
                        // returns for absent or unparsable data, stops the flow before
                        // preferences.l is called.
                        if (200 != getProfileSyncStatus(defaultStore)) {
                            return
                        }
                        // A new user profile skips the old-consent test and goes straight to
                        // restoreGenericConsent; an existing profile must make hasOldConsent true
                        // or the method returns.
                        if (!isNewUserProfile()) {
                            val profileStore = if (CmpFlags.isCmpFlow) {
                                c(context, ".OT_CMP_DEFAULT_USER", 0)
                            } else {
                                c(context, "OTT_DEFAULT_USER", 0)
                            }
                            // Yields true only when the stored last-consent time is later than
                            // every consentDate in the profile data's sync preferences. Each
                            // return@run false leaves only this block, after which the check below
                            // makes the method return.
                            val hasOldConsent = run {
                                val lastConsent: Long
                                // For flow "1" the last-consent time comes from the generic
                                // profile's user file; a generic identifier that a_2.p flags ends
                                // the test with false.
                                if ("1".equals(flow, ignoreCase = true)) {
                                    val genericId = profileStore.b().getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
                                    if (a_2.p(genericId)) {
                                        return@run false
                                    }
                                    val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                                    val profile = b_2(context)
                                    val profileName = profile.n(genericId)
                                    // The user file name is the preference prefix plus OTT_USER_
                                    // plus n(id), or o() when n returns null;
                                    // OTT_LAST_GIVEN_CONSENT is read with default "0".
                                    val consentValue = context.getSharedPreferences(builder.append(profileName ?: profile.o())
                                        .toString(), 0).getString("OTT_LAST_GIVEN_CONSENT", "0")
                                    // parseLong needs a decimal number: "1700" gives 1700, while
                                    // "abc" throws NumberFormatException, which nothing in this
                                    // branch catches. Zero or less counts as no consent and ends
                                    // the test with false.
                                    lastConsent = if (a_2.p(consentValue)) 0L else java.lang.Long.parseLong(consentValue)
                                    if (lastConsent <= 0L) {
                                        OTLogger.b(3, "authenticatedConsentFlow",
                                            "User is not consented in generic profile, so aborting authenticated consent flow.")
                                        return@run false
                                    }
                                } else if (!"2".equals(flow, ignoreCase = true)) {
                                    // Any flow other than "1" and "2" keeps lastConsent at 0.
                                    // isNewerThanRecentConsent needs a time strictly above a
                                    // maximum that starts at 0, so such flows always end the test
                                    // with false.
                                    lastConsent = 0L
                                } else {
                                    val activeId = profileStore.b().getString("OT_ACTIVE_PROFILE_ID", "")
                                    val genericId = profileStore.b().getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
                                    // For flow "2" the active profile is read instead. A null
                                    // active id, or one equal to the generic id ignoring case,
                                    // ends the test with false. A null generic id does not stop it
                                    // here, because equals(null) is false.
                                    if (activeId == null || activeId.equals(genericId, ignoreCase = true)) {
                                        return@run false
                                    }
                                    val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                                    val profile = b_2(context)
                                    val profileName = profile.n(activeId)
                                    val consentValue = context.getSharedPreferences(builder.append(profileName ?: profile.o())
                                        .toString(), 0).getString("OTT_LAST_GIVEN_CONSENT", "0")
                                    lastConsent = if (a_2.p(consentValue)) 0L else java.lang.Long.parseLong(consentValue)
                                    if (lastConsent <= 0L) {
                                        OTLogger.b(3, "authenticatedConsentFlow",
                                            "Existing user is not consented in device, so aborting authenticated consent flow.")
                                        return@run false
                                    }
                                }
                                // From here the profile data is found through the file resolution
                                // repeated across this class. Without multi-profile, the default
                                // user file is used. With it, Preferences.a_2 supplies the active
                                // profile's file, given last argument 0 under the CMP flow and 1
                                // otherwise.
                                val sharedPreferences = context.getSharedPreferences(
                                    "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0)
                                OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
                                val cmpFlow = CmpFlags.isCmpFlow
                                val cmpProfilePrefs: SharedPreferences?
                                val profilePrefs: SharedPreferences?
                                val hasProfile: Boolean
                                // The first test needs both cmpFlow and the multi-profile check,
                                // and the second repeats the multi-profile check alone. hasProfile
                                // is therefore true exactly when one of them passes, and which one
                                // passed decides which of the two files was set.
                                if (cmpFlow && com.google.android.gms.internal.ads.a_2.k((if (cmpFlow) {
                                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                                    } else {
                                        c(context, "OTT_DEFAULT_USER", 0)
                                    }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                                    val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                                    OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                                    cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                                        sharedPreferences, activeId, 0)
                                    profilePrefs = null
                                    hasProfile = true
                                } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                                    } else {
                                        c(context, "OTT_DEFAULT_USER", 0)
                                    }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                                    val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                                    profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                                        sharedPreferences, activeId, 1)
                                    cmpProfilePrefs = null
                                    hasProfile = true
                                } else {
                                    cmpProfilePrefs = null
                                    profilePrefs = null
                                    hasProfile = false
                                }
                                // This block builds the per-profile prefix, OT_CMP_USER. under the
                                // CMP flow or OTT_USER_ otherwise, and passes it with n(activeId),
                                // or o(), to ads.a_2.j; nothing it returns is kept.
                                val cmpDefaultPrefs = context.getSharedPreferences(
                                    "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", 0)
                                val cmpFlowForEdit = CmpFlags.isCmpFlow
                                if (cmpFlowForEdit && com.google.android.gms.internal.ads.a_2.k((if (cmpFlowForEdit) {
                                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                                    } else {
                                        c(context, "OTT_DEFAULT_USER", 0)
                                    }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                                    val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                                    val builder = ErrorLogger.logAndBuild("activeprofileId = ", 3, activeId, "OTCMP",
                                        "com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
                                    val profile = b_2(context)
                                    val profileName = profile.n(activeId)
                                    com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0,
                                        cmpDefaultPrefs)
                                } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                                    } else {
                                        c(context, "OTT_DEFAULT_USER", 0)
                                    }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                                    val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                                    val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                                    val profile = b_2(context)
                                    val profileName = profile.n(activeId)
                                    com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0,
                                        cmpDefaultPrefs)
                                }
                                var profileData: JSONObject
                                try {
                                    // The !! picks depend on CmpFlags.isCmpFlow reading the same
                                    // as when the branches above ran. A profile under the CMP flow
                                    // set only cmpProfilePrefs, and one without it set only
                                    // profilePrefs, so a change in between would throw
                                    // NullPointerException.
                                    val data = (if (CmpFlags.isCmpFlow && hasProfile) {
                                        cmpProfilePrefs!!
                                    } else if (hasProfile) {
                                        profilePrefs!!
                                    } else {
                                        sharedPreferences
                                    }).getString("OT_PROFILE_DATA", "")
                                    // Absent or unparsable OT_PROFILE_DATA becomes an empty
                                    // object, which has no sync entry and so makes the test false.
                                    profileData = if (!a_2.p(data)) JSONObject(data) else JSONObject()
                                } catch (e: JSONException) {
                                    com.google.android.gms.internal.ads.a_2.h("error while getting profile data json, err: ", e, 6,
                                        "OneTrust")
                                    profileData = JSONObject()
                                }
                                // Only a JSONException from isNewerThanRecentConsent is caught
                                // here; a consentDate that Instant.parse rejects raises
                                // DateTimeParseException, which leaves runByMode.
                                val isOldConsent = if (profileData.has("sync")) {
                                    try {
                                        isNewerThanRecentConsent(lastConsent, profileData.getJSONObject("sync"))
                                    } catch (e: JSONException) {
                                        OTLogger.b(6, "authenticatedConsentFlow", "Error on parsing profile data.")
                                        false
                                    }
                                } else {
                                    false
                                }
                                CmpFlags.logFlag("existingUserWithOldProfileConsent flow = ", 3, "authenticatedConsentFlow",
                                    isOldConsent)
                                isOldConsent
                            }
                            // Returning here also skips preferences.l at the end of the branch.
                            if (!hasOldConsent) {
                                return
                            }
                        }
                        OTLogger.b(3, "authenticatedConsentFlow", "Its new user or existing user with old consent flow.")
                        // A true result means one of restoreGenericConsent's guards aborted, and
                        // preferences.l is then skipped too. A false result means the store's
                        // group-config flag has already been reset.
                        if (restoreGenericConsent(defaultStore, flow)) return
                    } else {
                        OTLogger.b(3, "authenticatedConsentFlow", "isAuthenticatedConsentEnabled =  false")
                        // With the server flag off, the flow continues only for a 200 sync status
                        // and a new user profile. The status is checked first, so a non-200 status
                        // returns without calling isNewUserProfile.
                        if (200 != getProfileSyncStatus(defaultStore) || !isNewUserProfile()) return
                        OTLogger.b(3, "authenticatedConsentFlow", "Its new user flow with isAuthenticatedConsentEnabled =  false")
                        if (restoreGenericConsent(defaultStore, flow)) return
                    }
                    // Reached only when every guard passed and restoreGenericConsent returned
                    // false.
                    preferences.l("0")
                }
            }
            else -> {
                // Computes and stores the GPP US National string
                try {
                    // This branch resolves the profile file twice, once for template data and once
                    // for the enabled flag. Both use com.bumptech.glide.c.e on the
                    // OT_ENABLE_MULTI_PROFILE string, read with "false" as default, in place of
                    // the ads.a_2.k call used elsewhere.
                    var sharedPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
                    OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
                    val cmpFlow = CmpFlags.isCmpFlow
                    var gppProfilePrefs: SharedPreferences? = null
                    var templateType: String? = ""
                    val profilePrefs: SharedPreferences?
                    val hasProfile: Boolean
                    val cmpProfilePrefs: SharedPreferences?
                    if (cmpFlow && com.bumptech.glide.c.e((if (cmpFlow) {
                            c(context, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            c(context, "OTT_DEFAULT_USER", 0)
                        }).b().getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                        val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                        cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            sharedPreferences, activeId, 0)
                        profilePrefs = null
                        hasProfile = true
                    } else if (!com.bumptech.glide.c.e((if (CmpFlags.isCmpFlow) {
                            c(context, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            c(context, "OTT_DEFAULT_USER", 0)
                        }).b().getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                        cmpProfilePrefs = null
                        profilePrefs = null
                        hasProfile = false
                    } else {
                        val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            sharedPreferences, activeId, 1)
                        cmpProfilePrefs = null
                        hasProfile = true
                    }
                    // gppPrefs starts as the same default file and is switched to a profile file
                    // only when the second resolution finds one.
                    var gppPrefs = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
                    OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
                    val cmpFlowForGpp = CmpFlags.isCmpFlow
                    val gppCmpProfilePrefs: SharedPreferences?
                    val hasGppProfile: Boolean
                    if (cmpFlowForGpp && com.bumptech.glide.c.e((if (cmpFlowForGpp) {
                            c(context, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            c(context, "OTT_DEFAULT_USER", 0)
                        }).b().getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                        val activeId = gppPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                        gppCmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            gppPrefs, activeId, 0)
                        hasGppProfile = true
                    } else if (com.bumptech.glide.c.e((if (CmpFlags.isCmpFlow) {
                            c(context, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            c(context, "OTT_DEFAULT_USER", 0)
                        }).b().getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                        val activeId = gppPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                        gppProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            gppPrefs, activeId, 1)
                        hasGppProfile = true
                        gppCmpProfilePrefs = null
                    } else {
                        gppCmpProfilePrefs = null
                        hasGppProfile = false
                    }
                    ActivationState(context, 19)
                    // gppPrefs keeps the default file when no profile applies. OT_GPP_IS_ENABLED
                    // defaults to false, so an unset flag skips the whole computation.
                    if (CmpFlags.isCmpFlow && hasGppProfile) {
                        gppPrefs = gppCmpProfilePrefs!!
                    } else if (hasGppProfile) {
                        gppPrefs = gppProfilePrefs!!
                    }
                    if (gppPrefs.getBoolean("OT_GPP_IS_ENABLED", false)) {
                        val template = (if (CmpFlags.isCmpFlow && hasProfile) {
                            cmpProfilePrefs!!
                        } else if (hasProfile) {
                            profilePrefs!!
                        } else {
                            sharedPreferences
                        }).getString("OT_TEMPLATE_TYPE", "")
                        // templateType stays "" unless a_2.p accepts the stored OT_TEMPLATE_TYPE.
                        if (!a_2.p(template)) {
                            templateType = template
                        }
                        if (CmpFlags.isCmpFlow && hasProfile) {
                            sharedPreferences = cmpProfilePrefs!!
                        } else if (hasProfile) {
                            sharedPreferences = profilePrefs!!
                        }
                        // OT_USE_GPP_USNATIONAL forces a match. Otherwise the template type must
                        // equal USNATIONAL ignoring case: "usnational" qualifies, while "" or any
                        // other type leaves IABGPP_7_String untouched.
                        if ("USNATIONAL".equals(
                                if (sharedPreferences.getBoolean("OT_USE_GPP_USNATIONAL", false)) "USNATIONAL" else templateType,
                                ignoreCase = true)) {
                            val gppStr = computeGppString()
                            OTLogger.b(4, "OneTrust", "Gpp - US NATIONAL String : $gppStr")
                            // The result goes to the app's default preferences rather than the
                            // profile file, and only when a_2.p(gppStr) is false; otherwise the
                            // earlier stored value stays.
                            if (!a_2.p(gppStr)) {
                                RegistryBuilder.putString(PreferenceManager.getDefaultSharedPreferences(context), "IABGPP_7_String",
                                    gppStr)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Every failure in this branch ends here and is only logged, including a
                    // JSONException from computeGppString or a NullPointerException from the !!
                    // picks.
                    ExtraModules.logException(e, "computeUSNationalString failed:", "OneTrust")
                }
            }
        }
    }

    /**
     * Sends an authenticated consent record to the save-log-consent endpoint when the
     * configuration is "1" or "2" and the record qualifies. For every configuration other than "0"
     * it then calls preferences.l("0") and b_2(context).b(), whether or not anything was sent.
     * IOException from the client call is not caught here.
     */
    @Throws(IOException::class, JSONException::class)
    fun saveAuthenticatedConsent(consent: com.lansano.otpublishers.headless.Internal.authenticatedconsent.a_2?) {
        val preferences = d(context)
        val flow = preferences.a.b().getString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", "0")
        SharedPrefsFactory.logValue("getOTSDKAuthenticatedConsentConfiguration = ", 3, flow, "authenticatedConsentFlow")
        if (flow != null && !"0".equals(flow, ignoreCase = true)) {
            // With flow "1" and no record passed in, the record is read from the generic profile's
            // store through readAuthenticatedConsent. That returns null when the store lacks a
            // consent string or a consent time. In every other case the argument is used, and it
            // may itself be null.
            val activeConsent = if (consent == null && "1".equals(flow, ignoreCase = true)) {
                val genericId = (if (CmpFlags.isCmpFlow) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b().getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
                if (a_2.p(genericId)) {
                    null
                } else {
                    readAuthenticatedConsent(c(context, null, genericId))
                }
            } else {
                consent
            }
            if (activeConsent != null) {
                var shouldSave = false
                // Under flow "1" the record is sent only when its e value is strictly greater than
                // TaqTracker.lastConsentTime of the CMP default store. Under flow "2" it is sent
                // unconditionally, and any other flow sends nothing.
                if ("1".equals(flow, ignoreCase = true)) {
                    val serverConsentTime = TaqTracker.lastConsentTime(c(context, ".OT_CMP_DEFAULT_USER"))
                    val isOld = activeConsent.e > serverConsentTime
                    CmpFlags.logFlag("latestServerConsentTime is old? : ", 3, "authenticatedConsentFlow", isOld)
                    shouldSave = isOld
                }
                if (shouldSave || "2".equals(flow, ignoreCase = true)) {
                    // Unlike runByMode, this resolution starts from the CMP default user file, so
                    // without multi-profile the reads below come from that file.
                    var sharedPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", 0)
                    val cmpFlow = CmpFlags.isCmpFlow
                    val cmpProfilePrefs: SharedPreferences?
                    val profilePrefs: SharedPreferences?
                    val hasProfile: Boolean
                    if (cmpFlow && com.google.android.gms.internal.ads.a_2.k((if (cmpFlow) {
                            c(context, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            c(context, "OTT_DEFAULT_USER", 0)
                        }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                        val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                        cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            sharedPreferences, activeId, 0)
                        profilePrefs = null
                        hasProfile = true
                    } else if (!com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                            c(context, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            c(context, "OTT_DEFAULT_USER", 0)
                        }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                        cmpProfilePrefs = null
                        profilePrefs = null
                        hasProfile = false
                    } else {
                        val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            sharedPreferences, activeId, 1)
                        cmpProfilePrefs = null
                        hasProfile = true
                    }
                    if (CmpFlags.isCmpFlow && hasProfile) {
                        sharedPreferences = cmpProfilePrefs!!
                    } else if (hasProfile) {
                        sharedPreferences = profilePrefs!!
                    }
                    val params = a_2.o(context)
                    sharedPreferences.getString("OTT_BLOBLOCATION", "")!!
                    sharedPreferences.getString("OTT_DOMAIN", "")!!
                    sharedPreferences.getString("OTT_LANG_CODE", "")!!
                    // CmpFlags.prepareNetworkContext runs before g_2.b receives params, and both
                    // run before the request is built.
                    CmpFlags.prepareNetworkContext(context)
                    g_2.b(context.getString(2132083327), params)
                    params.getOTCountryCode()
                    params.getOTRegionCode()
                    sharedPreferences.getString("OT_CMP_OT_CONSENT_STR", "")
                    val gppString = sharedPreferences.getString("IABGPP_2_String", "")
                    if (gppString == null || gppString.length == 0) {
                        sharedPreferences.getString("IABTCF_TCString", "")
                    }
                    sharedPreferences.getString("IABGPP_HDR_GppString", "")
                    sharedPreferences.getString("IABTCF_AddtlConsent", "")
                    val otProfileSyncParams = params.getOtProfileSyncParams()
                    if (otProfileSyncParams != null) {
                        val syncProfileAuth = otProfileSyncParams.getSyncProfileAuth()
                        if (syncProfileAuth != null && syncProfileAuth.length != 0) {
                            otProfileSyncParams.getSyncProfileAuth()
                        }
                        val identifier = otProfileSyncParams.getIdentifier()
                        if (identifier != null && identifier.length != 0) {
                            otProfileSyncParams.getIdentifier()
                        }
                        val identifierType = otProfileSyncParams.getIdentifierType()
                        if (identifierType != null && identifierType.length != 0) {
                            otProfileSyncParams.getIdentifierType()
                        }
                    }
                    val syncProfile = otProfileSyncParams?.getSyncProfile()
                    if (otProfileSyncParams == null || syncProfile == null || syncProfile.length == 0
                        || !java.lang.Boolean.parseBoolean(otProfileSyncParams.getSyncProfile())) {
                        OTLogger.b(4, "NetworkRequestHandler", "OT Profile Sync params not set, sending syncProfile false.")
                    }
                    val ucPurposeFlowEnabled = params.getUCPurposeFlowEnabled()
                    if (ucPurposeFlowEnabled != null && ucPurposeFlowEnabled.length > 0) {
                        java.lang.Boolean.parseBoolean(params.getUCPurposeFlowEnabled())
                    }
                    var headerPrefs = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", 0)
                    val cmpFlowForHeader = CmpFlags.isCmpFlow
                    val headerCmpProfilePrefs: SharedPreferences?
                    val hasHeaderProfile: Boolean
                    val headerProfilePrefs: SharedPreferences?
                    if (cmpFlowForHeader && com.google.android.gms.internal.ads.a_2.k((if (cmpFlowForHeader) {
                            c(context, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            c(context, "OTT_DEFAULT_USER", 0)
                        }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                        val activeId = headerPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                        headerCmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            headerPrefs, activeId, 0)
                        hasHeaderProfile = true
                        headerProfilePrefs = null
                    } else {
                        if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                                c(context, ".OT_CMP_DEFAULT_USER", 0)
                            } else {
                                c(context, "OTT_DEFAULT_USER", 0)
                            }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                            val activeId = headerPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                            headerProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                                headerPrefs, activeId, 1)
                            hasHeaderProfile = true
                        } else {
                            hasHeaderProfile = false
                            headerProfilePrefs = null
                        }
                        headerCmpProfilePrefs = null
                    }
                    if (CmpFlags.isCmpFlow && hasHeaderProfile) {
                        headerPrefs = headerCmpProfilePrefs!!
                    } else if (hasHeaderProfile) {
                        headerPrefs = headerProfilePrefs!!
                    }
                    headerPrefs.getBoolean("OT_CMP_ADD_RENAME_HEADER", false)
                    val environment = CmpFlags.environment
                    val length = environment.length
                    // The endpoint is fixed. When CmpFlags.environment is dev or qa, ignoring
                    // case, every ".io" in it becomes ".dev"; an empty or other value keeps the
                    // default host.
                    var url = "https://mobile-data.onetrust.io/cfw/cmp/v1/save-log-consent"
                    if (length != 0 && (environment.equals("dev", ignoreCase = true)
                            || environment.equals("qa", ignoreCase = true))) {
                        url = "https://mobile-data.onetrust.io/cfw/cmp/v1/save-log-consent".replace(".io", ".dev", true)
                    }
                    OTLogger.b(4, "NetworkRequestHandler", "Starting work manager call, callSaveConsentSynchronous")
                    // The payload comes from CmpFlags.buildConsentPayload with SYNC_PROFILE and
                    // false, not from the record. The record's a to d members are copied onto the
                    // client's i to l fields before client.b runs, so the call sees them.
                    val payload = CmpFlags.buildConsentPayload(context, "SYNC_PROFILE", false)
                    val client = q_2(context)
                    try {
                        client.i = activeConsent.a
                        client.j = activeConsent.b
                        client.k = activeConsent.c
                        client.l = activeConsent.d
                        // A null response makes no further log beyond the payload line below and
                        // raises no error.
                        val response = client.b(url, payload)
                        if (response != null) {
                            val body = response.body
                            val code = response.rawResponse.code
                            // Only codes 200 to 299 count. A non-empty string body is handed to
                            // k_2(context, 1).k. An empty body, say with 204, logs the empty-body
                            // error and then still logs success, and a 404 logs nothing here.
                            if (code >= 200 && code < 300) {
                                val sequence = body as CharSequence?
                                if (sequence != null && sequence.length != 0) {
                                    if (body == null) {
                                        OTLogger.b(6, "SafeUnWrapUtil", "Null value detected: response.body()")
                                    }
                                    val responseBody = body as String?
                                    if (responseBody != null) {
                                        k_2(context, 1).k(responseBody)
                                        OTLogger.b(4, "callSaveConsentSynchronous", "Consent logging succeeded, updated storage")
                                    }
                                } else {
                                    OTLogger.b(6, "callSaveConsentSynchronous", "Empty response body received")
                                }
                                OTLogger.b(4, "callSaveConsentSynchronous", "Consent logging succeeded")
                            }
                        }
                        OTLogger.b(3, "OTCMP", "callSaveConsentApi: $payload")
                    } catch (e: MalformedURLException) {
                        // Only MalformedURLException is handled; any other exception from client.b
                        // leaves the method before preferences.l runs.
                        OTLogger.b(6, "callSaveConsentSynchronous",
                            "Error while logging consent, callSaveConsentSynchronous: " + e.message)
                    }
                }
            }
            // Runs for every configuration other than "0" once the send step finishes without
            // throwing, including when no record was found or the time check failed.
            preferences.l("0")
            b_2(context).b()
        }
    }

    /**
     * Mode 6 makes this object the loader's drawable source through loadDrawable. Every other mode
     * wraps whatever loader the registry builds for Integer keys and AssetFileDescriptor data.
     */
    override fun build(registry: ModelLoaderRegistry): ModelLoader<*, *> {
        when (mode) {
            6 -> {
                return DrawableModelLoader(context, this)
            }
            else -> {
                // javaObjectType requests java.lang.Integer rather than the primitive int class,
                // so the lookup matches a registration keyed by boxed ids.
                val loader = registry.build(Int::class.javaObjectType, AssetFileDescriptor::class.java)
                return DrawableModelLoader(context, loader)
            }
        }
    }

    /**
     * A true result tells runByMode to stop, and false means the tail below ran. Only flow "1"
     * copies data, and it first needs four things: a generic id, a positive last consent in the
     * generic profile, a distinct active id, and no positive consent in the active profile. If any
     * of these fails, it returns true.
     */
    fun restoreGenericConsent(store: c, flow: String?): Boolean {
        val isGenericFlow = "1".equals(flow, ignoreCase = true)
        if (isGenericFlow) {
            val profileStore = if (CmpFlags.isCmpFlow) {
                c(context, ".OT_CMP_DEFAULT_USER", 0)
            } else {
                c(context, "OTT_DEFAULT_USER", 0)
            }
            val genericId = profileStore.b().getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
            if (a_2.p(genericId)) {
                return true
            }
            val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
            val profile = b_2(context)
            val genericName = profile.n(genericId)
            val genericPrefs = context.getSharedPreferences(builder.append(genericName ?: profile.o()).toString(), 0)
            val genericConsent = genericPrefs.getString("OTT_LAST_GIVEN_CONSENT", "0")
            // The same decimal parsing as in runByMode applies: "0" or a value a_2.p flags counts
            // as no consent, and a non-numeric value throws NumberFormatException.
            if ((if (a_2.p(genericConsent)) 0L else java.lang.Long.parseLong(genericConsent)) <= 0L) {
                OTLogger.b(3, "authenticatedConsentFlow",
                    "User is not consented in generic profile, so aborting authenticated consent flow.")
                return true
            }
            val activeId = profileStore.b().getString("OT_ACTIVE_PROFILE_ID", "")
            // genericId has passed a_2.p by now. The comparison ignores case, so ids that differ
            // only in letter case count as the same profile.
            if (activeId == null || genericId.equals(activeId, ignoreCase = true)) {
                return true
            }
            val activeBuilder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
            val activeProfile = b_2(context)
            val activeName = activeProfile.n(activeId)
            val activePrefs = context.getSharedPreferences(activeBuilder.append(activeName ?: activeProfile.o()).toString(), 0)
            val activeConsent = activePrefs.getString("OTT_LAST_GIVEN_CONSENT", "0")
            // An active profile that already holds a positive last consent returns true here, so
            // its values are not overwritten by the copy below.
            if ((if (a_2.p(activeConsent)) 0L else java.lang.Long.parseLong(activeConsent)) > 0L) {
                OTLogger.b(3, "authenticatedConsentFlow",
                    "User is already consented in active profile, so aborting authenticated consent flow.")
                return true
            }
            // Only keys listed in Constants.a_2.b are copied, each with the getter and putter its
            // suffix names. Keys absent from the generic file are skipped, not cleared in the
            // active file. For example, with X present in the generic file, the entry X.long
            // copies getLong(X), and the -1 default is never used because contains was checked
            // first.
            val editor = activePrefs.edit()
            OTLogger.b(3, "authenticatedConsentFlow", "Updating activeProfile $activeId with generic profile data.")
            // Keys carry their value type as a suffix
            for (key in com.lansano.otpublishers.headless.Internal.Constants.a_2.b as HashSet<String>) {
                if (key.endsWith(".string")) {
                    val prefKey = key.replace(".string", "")
                    if (genericPrefs.contains(prefKey)) {
                        editor.putString(prefKey, genericPrefs.getString(prefKey, ""))
                    }
                    continue
                }
                if (key.endsWith(".int")) {
                    val prefKey = key.replace(".int", "")
                    if (genericPrefs.contains(prefKey)) {
                        // A stored value whose type differs from the key's suffix makes the typed
                        // getter throw ClassCastException, which is not caught here.
                        editor.putInt(prefKey, genericPrefs.getInt(prefKey, -1))
                    }
                    continue
                }
                if (key.endsWith(".long")) {
                    val prefKey = key.replace(".long", "")
                    if (genericPrefs.contains(prefKey)) {
                        editor.putLong(prefKey, genericPrefs.getLong(prefKey, -1L))
                    }
                    continue
                }
                if (key.endsWith(".bool")) {
                    val prefKey = key.replace(".bool", "")
                    if (genericPrefs.contains(prefKey)) {
                        editor.putBoolean(prefKey, genericPrefs.getBoolean(prefKey, false))
                    }
                }
            }
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so the copy is in place in memory before the restore call starts.
            editor.apply()
            // Any exception from w is caught and logged, so a failed restore still lets the tail
            // run and the method return false.
            val restoreHelper = com.lansano.otpublishers.headless.Internal.Helper.d(context, 2)
            try {
                restoreHelper.w(genericId, true, true, true)
            } catch (e: Exception) {
                com.google.android.gms.internal.ads.a_2.g("Error on restoreDataWithExceptionHandling,Error = ", e, 6,
                    "OTSDKExceptions")
            }
        }
        // This runs for every flow except "0", including "2", which copies nothing. The store's
        // OT_HAS_GROUP_CONFIG_CHANGED is set to false. The stored OTT_CONSENT_STATUS is turned
        // into a value by a_2.m, and when that is non-null it goes to k_2(context, 0).i with
        // false.
        if (!"0".equals(flow, ignoreCase = true)) {
            store.b().edit().putBoolean("OT_HAS_GROUP_CONFIG_CHANGED", false).apply()
            val consentStatus = a_2.m(store.b().getString("OTT_CONSENT_STATUS", ""))
            if (consentStatus != null) {
                k_2(context, 0).i(consentStatus, false)
            }
        }
        return false
    }

    /**
     * Returns the record from the CMP default store only when the configuration is "2", and null
     * otherwise. The configuration is read from the resolved profile file here, not from the
     * preferences.a store that runByMode and saveAuthenticatedConsent use.
     */
    fun getAuthenticatedConsentForActiveProfile(): com.lansano.otpublishers.headless.Internal.authenticatedconsent.a_2? {
        val name = "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER"
        var sharedPreferences = context.getSharedPreferences(name, 0)
        OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
        val cmpFlow = CmpFlags.isCmpFlow
        val cmpProfilePrefs: SharedPreferences?
        val profilePrefs: SharedPreferences?
        val hasProfile: Boolean
        if (cmpFlow && com.google.android.gms.internal.ads.a_2.k((if (cmpFlow) {
                c(context, ".OT_CMP_DEFAULT_USER", 0)
            } else {
                c(context, "OTT_DEFAULT_USER", 0)
            }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
            val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
            cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, sharedPreferences,
                activeId, 0)
            profilePrefs = null
            hasProfile = true
        } else {
            if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, sharedPreferences,
                    activeId, 1)
                hasProfile = true
            } else {
                hasProfile = false
                profilePrefs = null
            }
            cmpProfilePrefs = null
        }
        // As in runByMode, the prefix OT_CMP_USER. or OTT_USER_ is built and passed to ads.a_2.j
        // only when multi-profile is on, and the outcome is not kept.
        val cmpDefaultPrefs = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER", 0)
        val cmpFlowForEdit = CmpFlags.isCmpFlow
        if (cmpFlowForEdit && com.google.android.gms.internal.ads.a_2.k((if (cmpFlowForEdit) {
                c(context, ".OT_CMP_DEFAULT_USER", 0)
            } else {
                c(context, "OTT_DEFAULT_USER", 0)
            }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
            val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = com.google.android.gms.internal.ads.a_2.f("activeprofileId = ", 3, activeId, "OTCMP",
                "com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
            val profile = b_2(context)
            val profileName = profile.n(activeId)
            com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0, cmpDefaultPrefs)
        } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                c(context, ".OT_CMP_DEFAULT_USER", 0)
            } else {
                c(context, "OTT_DEFAULT_USER", 0)
            }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
            val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
            val profile = b_2(context)
            val profileName = profile.n(activeId)
            com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0, cmpDefaultPrefs)
        }
        // The same precondition applies: CmpFlags.isCmpFlow must read the same here as in the
        // branch above, or the !! throws.
        if (CmpFlags.isCmpFlow && hasProfile) {
            sharedPreferences = cmpProfilePrefs!!
        } else if (hasProfile) {
            sharedPreferences = profilePrefs!!
        }
        val flow = sharedPreferences.getString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", "0")
        SharedPrefsFactory.logValue("getOTSDKAuthenticatedConsentConfiguration = ", 3, flow, "authenticatedConsentFlow")
        if (flow != null && "2".equals(flow, ignoreCase = true)) {
            return readAuthenticatedConsent(c(context, ".OT_CMP_DEFAULT_USER"))
        }
        return null
    }

    /**
     * Builds the US National GPP section from OT_GPP_SERVER_DATA in the resolved profile file. It
     * returns "" when the data has no categoryIds or they are empty. It throws JSONException when
     * categoryIds, or a present general, is not an object.
     */
    @Throws(JSONException::class)
    fun computeGppString(): String {
        val name = "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER"
        var sharedPreferences = context.getSharedPreferences(name, 0)
        OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
        val cmpFlow = CmpFlags.isCmpFlow
        var profilePrefs: SharedPreferences? = null
        val cmpProfilePrefs: SharedPreferences?
        val hasProfile: Boolean
        if (cmpFlow && com.google.android.gms.internal.ads.a_2.k((if (cmpFlow) {
                c(context, ".OT_CMP_DEFAULT_USER", 0)
            } else {
                c(context, "OTT_DEFAULT_USER", 0)
            }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
            val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
            cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, sharedPreferences,
                activeId, 0)
            hasProfile = true
        } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                c(context, ".OT_CMP_DEFAULT_USER", 0)
            } else {
                c(context, "OTT_DEFAULT_USER", 0)
            }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
            val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, sharedPreferences,
                activeId, 1)
            hasProfile = true
            cmpProfilePrefs = null
        } else {
            hasProfile = false
            cmpProfilePrefs = null
        }
        ActivationState(context, 19)
        if (CmpFlags.isCmpFlow && hasProfile) {
            sharedPreferences = cmpProfilePrefs!!
        } else if (hasProfile) {
            sharedPreferences = profilePrefs!!
        }
        val gppData = sharedPreferences.getString("OT_GPP_SERVER_DATA", "")
        // Unparsable data is logged and treated as an empty object, which then takes the
        // categoryIds early return.
        val gppObject: JSONObject = if (!a_2.p(gppData)) {
            try {
                JSONObject(gppData)
            } catch (e: JSONException) {
                ErrorLogger.logError("GPPStringHandlergetGppData failed :", e, 6, "OneTrust")
                JSONObject()
            }
        } else {
            JSONObject()
        }
        if (!gppObject.has("categoryIds")) {
            return ""
        }
        val categoryIds = gppObject.getJSONObject("categoryIds")
        var general = JSONObject()
        // general falls back to an empty object. Its optBoolean and optString reads then give
        // false and "", which zeroes the known-child, sensitive-data and MSPA values below.
        if (gppObject.has("general") && !JsonUtils.isEmpty(gppObject.getJSONObject("general"))) {
            general = gppObject.getJSONObject("general")
        }
        if (JsonUtils.isEmpty(categoryIds)) {
            return ""
        }
        // Each category id is read with optString, so a missing one is passed as "". q turns the
        // sharePI, salePI and targetedAd ids into notice flags of 1 or 0, and a gives the opt-out
        // values.
        val fragment = A_2(context, 1)
        val sharingNotice = if (fragment.q(categoryIds.optString("sharePI"))) 1 else 0
        val saleNotice = if (fragment.q(categoryIds.optString("salePI"))) 1 else 0
        val targetingNotice = if (fragment.q(categoryIds.optString("targetedAd"))) 1 else 0
        val saleOptOut = fragment.a(categoryIds.optString("salePI"))
        val sharingOptOut = fragment.a(categoryIds.optString("sharePI"))
        val targetOptOut = fragment.a(categoryIds.optString("targetedAd"))
        val personalData = fragment.a(categoryIds.optString("personalData"))
        val knownChildSell: Int
        val knownChildShare: Int
        // Known-child values are read only when general.knownChildApplicable is true; otherwise
        // both are 0.
        if (general.optBoolean("knownChildApplicable")) {
            knownChildSell = fragment.a(categoryIds.optString("personalDataConsentAboveAge"))
            knownChildShare = fragment.a(categoryIds.optString("personalDataConsentBelowAge"))
        } else {
            knownChildSell = 0
            knownChildShare = 0
        }
        val knownChild = HashMap<String, Int>()
        knownChild["knownChildSell"] = knownChildSell
        knownChild["knownChildShare"] = knownChildShare
        val knownChildBits = StringBuilder()
        // The key array fixes the order, knownChildSell then knownChildShare, because HashMap
        // iteration order is unspecified. Both keys were just put, so each value is appended.
        val knownChildKeys = arrayOf("knownChildSell", "knownChildShare")
        for (index in 0 until 2) {
            val value = knownChild[knownChildKeys[index]]
            if (value != null) {
                knownChildBits.append(com.lansano.otpublishers.headless.gpp.b_2.a(value, 2))
            }
        }
        val communication: Int
        val sensitivePI: Int
        val unionMembership: Int
        val sexualOrientation: Int
        val race: Int
        val genetic: Int
        val sensitiveSI: Int
        val health: Int
        val immigration: Int
        val geolocation: Int
        val religion: Int
        val biometric: Int
        // All twelve sensitive categories are read only when sensitiveDataProcessApplicable is
        // true; otherwise all are 0.
        if (general.optBoolean("sensitiveDataProcessApplicable")) {
            race = fragment.a(categoryIds.optString("race"))
            religion = fragment.a(categoryIds.optString("religion"))
            health = fragment.a(categoryIds.optString("health"))
            sexualOrientation = fragment.a(categoryIds.optString("sexualOrientation"))
            immigration = fragment.a(categoryIds.optString("immigration"))
            genetic = fragment.a(categoryIds.optString("genetic"))
            biometric = fragment.a(categoryIds.optString("biometric"))
            geolocation = fragment.a(categoryIds.optString("geolocation"))
            sensitivePI = fragment.a(categoryIds.optString("sensitivePI"))
            sensitiveSI = fragment.a(categoryIds.optString("sensitiveSI"))
            unionMembership = fragment.a(categoryIds.optString("unionMembership"))
            communication = fragment.a(categoryIds.optString("communication"))
        } else {
            communication = 0
            sensitivePI = 0
            unionMembership = 0
            health = 0
            genetic = 0
            biometric = 0
            sexualOrientation = 0
            religion = 0
            immigration = 0
            geolocation = 0
            sensitiveSI = 0
            race = 0
        }
        val sensitiveData = HashMap<String, Int>()
        // The putPair calls pair the values with keys sdp1 to sdp12 in this order: race, religion,
        // health, sexualOrientation, immigration, genetic, biometric, geolocation, sensitivePI,
        // sensitiveSI, unionMembership, communication. A_2.e then reads them in the order of the
        // array.
        ExtraModules.putPair(race, sensitiveData, "sdp1", religion, "sdp2")
        ExtraModules.putPair(health, sensitiveData, "sdp3", sexualOrientation, "sdp4")
        ExtraModules.putPair(immigration, sensitiveData, "sdp5", genetic, "sdp6")
        ExtraModules.putPair(biometric, sensitiveData, "sdp7", geolocation, "sdp8")
        ExtraModules.putPair(sensitivePI, sensitiveData, "sdp9", sensitiveSI, "sdp10")
        ExtraModules.putPair(unionMembership, sensitiveData, "sdp11", communication, "sdp12")
        val sensitiveBits = A_2.e(sensitiveData,
            arrayOf("sdp1", "sdp2", "sdp3", "sdp4", "sdp5", "sdp6", "sdp7", "sdp8", "sdp9", "sdp10", "sdp11", "sdp12"))
        // Both the processing notice and the limit notice take this one value: 1 when the encoded
        // sensitive field contains any '1' character, else 0.
        val sensitiveNotice = if (sensitiveBits.toString().contains("1")) 1 else 0
        val mspaEnabled = general.optBoolean("isMSPAEnabled")
        val mspaCovered = A_2.b(mspaEnabled)
        val optionMode = if (mspaEnabled) general.optString("mspaOptionMode") else ""
        val mspaServiceProviderMode: Int
        val mspaOptOutMode: Int
        // optionMode is compared exactly, case included. "Opt-Out" gives mspaOptOutMode
        // A_2.b(true) and mspaServiceProviderMode A_2.b(false), while "opt-out" or any other text
        // that a_2.p does not flag gives the reverse. MSPA off, or an optionMode a_2.p flags,
        // leaves both at 0.
        if (mspaEnabled && !a_2.p(optionMode)) {
            val isOptOut = "Opt-Out" == optionMode
            mspaOptOutMode = A_2.b(isOptOut)
            mspaServiceProviderMode = A_2.b(!isOptOut)
        } else {
            mspaOptOutMode = 0
            mspaServiceProviderMode = 0
        }
        // Each field is a string from b_2.a, which is passed 2 as its second argument except for
        // Version, which passes 1 and 6. sharingNotice also fills sharingOptOutNotice.
        val fields = HashMap<String, String>()
        fields["Version"] = com.lansano.otpublishers.headless.gpp.b_2.a(1, 6)
        fields["sharingNotice"] = com.lansano.otpublishers.headless.gpp.b_2.a(sharingNotice, 2)
        fields["saleOptOutNotice"] = com.lansano.otpublishers.headless.gpp.b_2.a(saleNotice, 2)
        fields["sharingOptOutNotice"] = com.lansano.otpublishers.headless.gpp.b_2.a(sharingNotice, 2)
        fields["targetingAdNotice"] = com.lansano.otpublishers.headless.gpp.b_2.a(targetingNotice, 2)
        fields["sensitiveDataProcessingNotice"] = com.lansano.otpublishers.headless.gpp.b_2.a(sensitiveNotice, 2)
        fields["sensitiveDataLimitNotice"] = com.lansano.otpublishers.headless.gpp.b_2.a(sensitiveNotice, 2)
        fields["saleOptOut"] = com.lansano.otpublishers.headless.gpp.b_2.a(saleOptOut, 2)
        fields["sharingOptOut"] = com.lansano.otpublishers.headless.gpp.b_2.a(sharingOptOut, 2)
        fields["targetOptOut"] = com.lansano.otpublishers.headless.gpp.b_2.a(targetOptOut, 2)
        fields["personalData"] = com.lansano.otpublishers.headless.gpp.b_2.a(personalData, 2)
        fields["knownChildApplicable"] = knownChildBits.toString()
        fields["sensitiveDataOptOut"] = sensitiveBits.toString()
        fields["mspaCovered"] = com.lansano.otpublishers.headless.gpp.b_2.a(mspaCovered, 2)
        fields["mspaOptOutMode"] = com.lansano.otpublishers.headless.gpp.b_2.a(mspaOptOutMode, 2)
        fields["mspaServiceProvMode"] = com.lansano.otpublishers.headless.gpp.b_2.a(mspaServiceProviderMode, 2)
        // joinInOrder follows the key array, not the HashMap, so the layout is fixed.
        // sensitiveDataOptOut comes before knownChildApplicable and personalData, unlike the order
        // the fields were put. The joined string then goes through gpp.a_2.a.
        return com.lansano.otpublishers.headless.gpp.a_2.a(TaqTracker.joinInOrder(fields,
            arrayOf("Version", "sharingNotice", "saleOptOutNotice", "sharingOptOutNotice", "targetingAdNotice",
                "sensitiveDataProcessingNotice", "sensitiveDataLimitNotice", "saleOptOut", "sharingOptOut",
                "targetOptOut", "sensitiveDataOptOut", "knownChildApplicable", "personalData", "mspaCovered",
                "mspaOptOutMode", "mspaServiceProvMode")))
    }

    /**
     * Reads profile data only from the default user store, without multi-profile resolution. It
     * reports a new user only when fetch.preferences exists and is empty:
     * {"fetch":{"preferences":[]}} gives true and {"fetch":{}} gives false. A non-array
     * preferences throws JSONException, which is caught as false.
     */
    fun isNewUserProfile(): Boolean {
        val store = c(context, "OTT_DEFAULT_USER")
        c(context, ".OT_CMP_DEFAULT_USER")
        var profileData: JSONObject
        try {
            val data = store.b().getString("OT_PROFILE_DATA", "")
            profileData = if (!a_2.p(data)) JSONObject(data) else JSONObject()
        } catch (e: JSONException) {
            com.google.android.gms.internal.ads.a_2.h("error while getting profile data json, err: ", e, 6, "OneTrust")
            profileData = JSONObject()
        }
        val isNewUser: Boolean
        if (profileData.has("fetch")) {
            isNewUser = try {
                val fetch = profileData.getJSONObject("fetch")
                fetch.has("preferences") && fetch.getJSONArray("preferences").length() == 0
            } catch (e: JSONException) {
                OTLogger.b(6, "authenticatedConsentFlow", "Error on parsing profile data.")
                false
            }
        } else {
            isNewUser = false
        }
        CmpFlags.logFlag("New user profile flow = ", 3, "authenticatedConsentFlow", isNewUser)
        return isNewUser
    }

    /**
     * Launches the LAUNCH_ATC_MENU intent for the first image whose staticResourceUri carries
     * atvatc in its query. Without such an image it opens FallbackImageActivity with the images,
     * or the render error when the list is empty.
     */
    fun handleIconClick(images: FallbackImages) {
        val imageList = images.imageList
        val iterator = (imageList as List<*>).iterator()
        var atcUri: String?
        while (true) {
            if (!iterator.hasNext()) {
                atcUri = null
                break
            }
            val image = iterator.next() as FallbackImage
            // Images with a null staticResourceUri are skipped rather than ending the search.
            val uri = image.staticResourceUri ?: continue
            val queryParameter = Uri.parse(uri).getQueryParameter("atvatc")
            // The value must be exactly "1". atvatc=true, or a uri without the parameter, does not
            // match, and the first match wins.
            if (queryParameter != null && queryParameter == "1") {
                atcUri = image.staticResourceUri
                break
            }
        }
        if (atcUri != null) {
            try {
                // Every intent here carries FLAG_ACTIVITY_NEW_TASK, which Android requires when
                // startActivity is called from a context that is not an Activity.
                val intent = Intent().setAction("com.google.android.tv.ads.intent.action.LAUNCH_ATC_MENU")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("extra_atc_uri", atcUri)
                    .putExtra("extra_publisher_package", context.packageName)
                // The ordinal of the enum from zzad.zza picks the outcome. Ordinals 0 and 2 start
                // the menu in one package and 1 in another. Ordinals 3 to 5 show the render error.
                // Any other ordinal returns without starting anything, and it is the only case
                // that logs no zzn event first.
                val ordinal = zzad.zza(context).ordinal
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        val logger = zzf.zza(context)
                        val event = zzn.zza()
                        event.zza(2)
                        event.zzc(3)
                        logger.zzb(event.zzi() as zzn)
                        context.startActivity(intent.setPackage("com.google.android.apps.tv.launcherx"))
                        return
                    }
                    if (ordinal != 2) {
                        if (ordinal != 3 && ordinal != 4 && ordinal != 5) {
                            return
                        }
                        val logger = zzf.zza(context)
                        val event = zzn.zza()
                        event.zza(2)
                        event.zzc(3)
                        event.zzb(3)
                        logger.zzb(event.zzi() as zzn)
                        showRenderError()
                        return
                    }
                }
                val logger = zzf.zza(context)
                val event = zzn.zza()
                event.zza(2)
                event.zzc(3)
                logger.zzb(event.zzi() as zzn)
                context.startActivity(intent.setPackage("com.google.android.tvrecommendations"))
                return
            } catch (e: ActivityNotFoundException) {
                // When no installed activity handles the intent, the method logs its own event and
                // shows the render error screen.
                val logger = zzf.zza(context)
                val event = zzn.zza()
                event.zza(2)
                event.zzc(3)
                event.zzb(2)
                logger.zzb(event.zzi() as zzn)
                showRenderError()
                return
            }
        }
        // Reached only when no image matched.
        if (imageList.isEmpty()) {
            val logger = zzf.zza(context)
            val event = zzn.zza()
            event.zza(2)
            event.zzc(2)
            event.zzb(6)
            logger.zzb(event.zzi() as zzn)
            showRenderError()
            return
        }
        // The whole FallbackImages object travels as an extra, so it must be a type
        // Intent.putExtra accepts, such as Parcelable or Serializable.
        context.startActivity(Intent().setClassName(context.packageName, FallbackImageActivity::class.java.name)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("icon_click_fallback_images", images))
    }

    /**
     * Opens FallbackImageActivity in its error mode by setting render_error_message to true; no
     * images are passed.
     */
    fun showRenderError() {
        val intent = Intent()
        context.startActivity(intent.setClassName(context.packageName, FallbackImageActivity::class.java.name)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("render_error_message", true))
    }

    companion object {
        /**
         * Builds a consent record from one store. It returns null when a_2.p flags
         * OT_CMP_OT_CONSENT_STR or when TaqTracker.lastConsentTime returns 0. Each of the three
         * optional strings becomes "" when a_2.p flags it. The consent time is passed last to the
         * constructor.
         */
        @JvmStatic
        fun readAuthenticatedConsent(store: c): com.lansano.otpublishers.headless.Internal.authenticatedconsent.a_2? {
            val consentString = store.b().getString("OT_CMP_OT_CONSENT_STR", "")
            if (a_2.p(consentString)) {
                return null
            }
            val consentTime = TaqTracker.lastConsentTime(store)
            if (consentTime == 0L) {
                return null
            }
            val preferences = store.b()
            // IABTCF_TCString is used only when IABGPP_2_String is null or empty. For example, ""
            // and "X" give "X", while a non-empty IABGPP_2_String wins even if the other key is
            // set.
            var tcString = preferences.getString("IABGPP_2_String", "")
            if (tcString == null || tcString.length == 0) {
                tcString = preferences.getString("IABTCF_TCString", "")
            }
            val tc = if (a_2.p(tcString)) "" else tcString
            val gppPreferences = store.b()
            val gppString = gppPreferences.getString("IABGPP_HDR_GppString", "")
            val gpp = if (a_2.p(gppString)) "" else gppString
            val addtlPreferences = store.b()
            val addtlConsent = addtlPreferences.getString("IABTCF_AddtlConsent", "")
            val addtl = if (a_2.p(addtlConsent)) "" else addtlConsent
            return com.lansano.otpublishers.headless.Internal.authenticatedconsent.a_2(consentString, tc, gpp, addtl,
                consentTime)
        }

        /**
         * Returns preferenceCenterData.googleVendors.general.text from OT_MOBILE_DATA in the
         * resolved profile file, or "" when any of the first three levels is absent. A level that
         * exists but is not an object, or a general without text, throws JSONException to the
         * caller. Unparsable OT_MOBILE_DATA is logged and treated as empty.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun getGoogleVendorsGeneralText(wrapper: ContextWrapper): String {
            var sharedPreferences = wrapper.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
            OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
            val cmpFlow = CmpFlags.isCmpFlow
            val cmpProfilePrefs: SharedPreferences?
            val hasProfile: Boolean
            val profilePrefs: SharedPreferences?
            if (cmpFlow && com.google.android.gms.internal.ads.a_2.k((if (cmpFlow) {
                    c(wrapper, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(wrapper, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(wrapper, sharedPreferences,
                    activeId, 0)
                hasProfile = true
                profilePrefs = null
            } else {
                if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                        c(wrapper, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        c(wrapper, "OTT_DEFAULT_USER", 0)
                    }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                    val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                    profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(wrapper, sharedPreferences,
                        activeId, 1)
                    hasProfile = true
                } else {
                    hasProfile = false
                    profilePrefs = null
                }
                cmpProfilePrefs = null
            }
            val cmpDefaultPrefs = wrapper.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER", 0)
            val cmpFlowForEdit = CmpFlags.isCmpFlow
            if (cmpFlowForEdit && com.google.android.gms.internal.ads.a_2.k((if (cmpFlowForEdit) {
                    c(wrapper, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(wrapper, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                val builder = com.google.android.gms.internal.ads.a_2.f("activeprofileId = ", 3, activeId, "OTCMP",
                    "com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
                val profile = b_2(wrapper)
                val profileName = profile.n(activeId)
                val profileSharedPreferences = wrapper.getSharedPreferences(builder.append(profileName ?: profile.o())
                    .toString(), 0)
                cmpDefaultPrefs.edit()
                profileSharedPreferences.edit()
            } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                    c(wrapper, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(wrapper, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                val profile = b_2(wrapper)
                val profileName = profile.n(activeId)
                val profileSharedPreferences = wrapper.getSharedPreferences(builder.append(profileName ?: profile.o())
                    .toString(), 0)
                cmpDefaultPrefs.edit()
                profileSharedPreferences.edit()
            }
            var mobileData: JSONObject
            try {
                // The file switch sits inside the try, but only JSONException is caught, so a
                // NullPointerException from the !! picks still propagates.
                if (CmpFlags.isCmpFlow && hasProfile) {
                    sharedPreferences = cmpProfilePrefs!!
                } else if (hasProfile) {
                    sharedPreferences = profilePrefs!!
                }
                val data = sharedPreferences.getString("OT_MOBILE_DATA", "")
                mobileData = if (!a_2.p(data)) JSONObject(data) else JSONObject()
            } catch (e: JSONException) {
                com.google.android.gms.internal.ads.a_2.h("error while getting mobile data json, err: ", e, 6, "OneTrust")
                mobileData = JSONObject()
            }
            if (mobileData.has("preferenceCenterData")) {
                val centerData = mobileData.getJSONObject("preferenceCenterData")
                if (centerData.has("googleVendors")) {
                    val googleVendors = centerData.getJSONObject("googleVendors")
                    if (googleVendors.has("general")) {
                        return googleVendors.getJSONObject("general").getString("text")
                    }
                }
            }
            return ""
        }

        /**
         * Filters the vendors object inside vendorList and writes it to store as
         * OT_GOOGLE_ACTIVE_VENDOR_LIST. Overrides from OTT_CULTURE_DOMAIN_DATA drop inactive
         * vendors, and applyConsentStatus stamps every vendor that remains. When vendorList has no
         * vendors key, the method returns before the write, so the stored list is unchanged.
         */
        @JvmStatic
        fun saveActiveGoogleVendors(context: Context, store: c, savedVendors: JSONObject, vendorList: JSONObject) {
            var vendors = vendorList
            try {
                if (!vendorList.has("vendors")) {
                    return
                }
                // From here vendors aliases the nested object, so the removals and puts below
                // change vendorList as well. A JSONException thrown by this getJSONObject leaves
                // vendors as the whole vendorList, which is then written. A JSONException thrown
                // after this line writes vendors in whatever state it had reached.
                vendors = vendorList.getJSONObject("vendors")
                val sharedPreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
                OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
                val cmpFlow = CmpFlags.isCmpFlow
                val defaultConsentModel = ""
                val cmpProfilePrefs: SharedPreferences?
                val hasProfile: Boolean
                val profilePrefs: SharedPreferences?
                if (cmpFlow && com.bumptech.glide.c.e((if (cmpFlow) {
                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        c(context, "OTT_DEFAULT_USER", 0)
                    }).b().getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                    val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                    cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                        sharedPreferences, activeId, 0)
                    hasProfile = true
                    profilePrefs = null
                } else {
                    val multiProfileStore = if (CmpFlags.isCmpFlow) {
                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        c(context, "OTT_DEFAULT_USER", 0)
                    }
                    if (com.bumptech.glide.c.e(multiProfileStore.b()
                            .getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                        val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context,
                            sharedPreferences, activeId, 1)
                        hasProfile = true
                        cmpProfilePrefs = null
                    } else {
                        hasProfile = false
                        cmpProfilePrefs = null
                        profilePrefs = null
                    }
                }
                val cmpDefaultPrefs = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER", 0)
                val cmpFlowForEdit = CmpFlags.isCmpFlow
                if (cmpFlowForEdit && com.bumptech.glide.c.e((if (cmpFlowForEdit) {
                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        c(context, "OTT_DEFAULT_USER", 0)
                    }).b().getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                    val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                    val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
                    val profile = b_2(context)
                    var profileName = profile.n(activeId)
                    if (profileName == null) {
                        profileName = profile.o()
                    }
                    val profileSharedPreferences = context.getSharedPreferences(builder.append(profileName).toString(), 0)
                    cmpDefaultPrefs.edit()
                    profileSharedPreferences.edit()
                } else {
                    val editStore = if (CmpFlags.isCmpFlow) {
                        c(context, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        c(context, "OTT_DEFAULT_USER", 0)
                    }
                    if (com.bumptech.glide.c.e(editStore.b().getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                        val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                        val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                        val profile = b_2(context)
                        var profileName = profile.n(activeId)
                        if (profileName == null) {
                            profileName = profile.o()
                        }
                        val profileSharedPreferences = context.getSharedPreferences(builder.append(profileName).toString(), 0)
                        cmpDefaultPrefs.edit()
                        profileSharedPreferences.edit()
                    }
                }
                // The culture data comes from the profile file picked by the resolution above, or
                // from the default user file when no profile applies.
                val cultureString = (if (CmpFlags.isCmpFlow && hasProfile) {
                    cmpProfilePrefs!!
                } else if (hasProfile) {
                    profilePrefs!!
                } else {
                    sharedPreferences
                }).getString("OTT_CULTURE_DOMAIN_DATA", "")
                // Absent or unparsable culture data becomes an empty object, which gives no
                // overrides and the consent model "0".
                val cultureData = if (a_2.p(cultureString)) {
                    JSONObject()
                } else {
                    try {
                        JSONObject(cultureString)
                    } catch (e: JSONException) {
                        OTLogger.b(6, "OneTrust", "error while returning culture domain data, err: " + e.message)
                        JSONObject()
                    }
                }
                var overriddenVendors = JSONObject()
                if (cultureData.has("OverridenGoogleVendors") && !cultureData.isNull("OverridenGoogleVendors")) {
                    overriddenVendors = cultureData.getJSONObject("OverridenGoogleVendors")
                }
                // VendorConsentModel must equal "opt-out" exactly to give "1". "Opt-Out", an
                // absent key, which falls back to "", or any other value gives "0".
                val consentModel = if ("opt-out" == (if (cultureData.has("VendorConsentModel")) {
                        cultureData.getString("VendorConsentModel")
                    } else {
                        defaultConsentModel
                    })) "1" else "0"
                OTLogger.b(3, "GoogleVendorHelper", "domain id contains overridden vendors")
                val names = overriddenVendors.names()
                if (names != null) {
                    var index = 0
                    while (index < names.length()) {
                        val vendorId = names.getString(index)
                        // A vendor is removed only when it is in vendors and its override's active
                        // is false; overrides for ids not in vendors are ignored. For example,
                        // {"755":{"active":false}} removes vendor 755. An override without active
                        // throws JSONException, which stops the loop and writes the partly
                        // filtered list.
                        if (vendors.has(vendorId) && !overriddenVendors.getJSONObject(vendorId).getBoolean("active")) {
                            vendors.remove(vendorId)
                        }
                        index++
                    }
                }
                // Runs after the removals, so only the remaining vendors receive a status.
                applyConsentStatus(consentModel, savedVendors, vendors)
            } catch (e: JSONException) {
                // The error is only logged; the write below still runs.
                com.google.android.gms.internal.ads.a_2.h("error on parsing google vendors, error = ", e, 6,
                    "GoogleVendorHelper")
            }
            RegistryBuilder.putString(store.b(), "OT_GOOGLE_ACTIVE_VENDOR_LIST", vendors.toString())
        }

        /**
         * Saves the raw list as OT_GOOGLE_GVL_COMPLETE_OBJECT and rebuilds the active vendor list.
         * Then, for a matching template, it may copy a sync group's gacString into
         * IABTCF_AddtlConsent. Input that a_2.p flags returns before anything is read or written.
         */
        @JvmStatic
        fun parseGoogleVendorList(context: Context, vendorListJson: String?) {
            OTLogger.b(3, "GoogleVendorHelper", "Parsing Google vendor list.")
            if (a_2.p(vendorListJson)) {
                return
            }
            val store = c(context, "OTT_DEFAULT_USER")
            // The previous active list is read before saveActiveGoogleVendors overwrites the same
            // key, which is how earlier per-vendor consent values carry over. An unparsable saved
            // list is logged and treated as empty.
            val savedList = store.b().getString("OT_GOOGLE_ACTIVE_VENDOR_LIST", null)
            var savedVendors = JSONObject()
            if (!a_2.p(savedList)) {
                try {
                    savedVendors = JSONObject(savedList)
                } catch (e: JSONException) {
                    com.google.android.gms.internal.ads.a_2.h(
                        "Error on parsing google vendors on savedGoogleActiveVendorList, error = ", e, 6, "GoogleVendorHelper")
                }
            }
            var vendorList = JSONObject()
            try {
                vendorList = JSONObject(vendorListJson)
                val preferences = store.b()
                val completeObject = vendorList.toString()
                // The stored copy is the JSONObject's own serialization, not the input text. On a
                // parse error vendorList stays empty, so saveActiveGoogleVendors finds no vendors
                // key and keeps the stored active list.
                preferences.edit().putString("OT_GOOGLE_GVL_COMPLETE_OBJECT", completeObject).apply()
            } catch (e: JSONException) {
                com.google.android.gms.internal.ads.a_2.h(
                    "Error on parsing google vendors on newGoogleActiveVendorList, error = ", e, 6, "GoogleVendorHelper")
            }
            saveActiveGoogleVendors(context, store, savedVendors, vendorList)
            val preferenceStore = d(context)
            val sharedPreferences = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0)
            OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
            val cmpFlow = CmpFlags.isCmpFlow
            if (cmpFlow && com.google.android.gms.internal.ads.a_2.k((if (cmpFlow) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                val builder = ErrorLogger.logAndBuild("activeprofileId = ", 3, activeId, "OTCMP",
                    "com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
                val profile = b_2(context)
                val profileName = profile.n(activeId)
                com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0, sharedPreferences)
            } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                val profile = b_2(context)
                val profileName = profile.n(activeId)
                com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0, sharedPreferences)
            }
            PreferenceManager.getDefaultSharedPreferences(context)
            // The template lookup repeats the profile-file resolution from the default user file,
            // separately from the resolution above.
            var templatePrefs = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0)
            OTLogger.b(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
            val cmpFlowForTemplate = CmpFlags.isCmpFlow
            val cmpProfilePrefs: SharedPreferences?
            val hasProfile: Boolean
            val profilePrefs: SharedPreferences?
            if (cmpFlowForTemplate && com.google.android.gms.internal.ads.a_2.k((if (cmpFlowForTemplate) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = templatePrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.b(3, "OTCMP", "activeprofileId = $activeId")
                cmpProfilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, templatePrefs,
                    activeId, 0)
                hasProfile = true
                profilePrefs = null
            } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = templatePrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                profilePrefs = com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, templatePrefs,
                    activeId, 1)
                hasProfile = true
                cmpProfilePrefs = null
            } else {
                hasProfile = false
                cmpProfilePrefs = null
                profilePrefs = null
            }
            val cmpDefaultPrefs = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", 0)
            val cmpFlowForEdit = CmpFlags.isCmpFlow
            if (cmpFlowForEdit && com.google.android.gms.internal.ads.a_2.k((if (cmpFlowForEdit) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                val builder = ErrorLogger.logAndBuild("activeprofileId = ", 3, activeId, "OTCMP",
                    "com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
                val profile = b_2(context)
                val profileName = profile.n(activeId)
                com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0, cmpDefaultPrefs)
            } else if (com.google.android.gms.internal.ads.a_2.k((if (CmpFlags.isCmpFlow) {
                    c(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    c(context, "OTT_DEFAULT_USER", 0)
                }).b(), "OT_ENABLE_MULTI_PROFILE", false)) {
                val activeId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                val profile = b_2(context)
                val profileName = profile.n(activeId)
                com.google.android.gms.internal.ads.a_2.j(builder, profileName ?: profile.o(), context, 0, cmpDefaultPrefs)
            }
            if (CmpFlags.isCmpFlow && hasProfile) {
                templatePrefs = cmpProfilePrefs!!
            } else if (hasProfile) {
                templatePrefs = profilePrefs!!
            }
            val templateType = templatePrefs.getString("OT_TEMPLATE_TYPE", "")
            val isTemplateEmpty = a_2.p(templateType)
            val isTemplateMatch: Boolean
            try {
                // The template type, or "" when a_2.p flags it, goes to Helper.f.l0. If that
                // throws JSONException, the method logs and returns, skipping the sync-group step.
                isTemplateMatch = com.lansano.otpublishers.headless.Internal.Helper.f.l0(
                    if (isTemplateEmpty) "" else templateType)
            } catch (e: JSONException) {
                ErrorLogger.logError("error on syncing google vendor data ", e, 6, "GoogleVendorHelper")
                return
            }
            val syncStore = preferenceStore.a
            try {
                // The sync-group step needs three things: a template match,
                // OTT_DATA_SUBJECT_IDENTIFIER_TYPE equal to 2, and preferenceStore.w() true. The
                // type is read with default 1, so an unset value fails. The conditions run left to
                // right, so w() is called only after the first two pass.
                if (isTemplateMatch && syncStore.b().getInt("OTT_DATA_SUBJECT_IDENTIFIER_TYPE", 1) == 2
                    && preferenceStore.w()) {
                    var syncGroupId = syncStore.b().getString("OT_SYNC_GROUP_ID", "")
                    if (a_2.p(syncGroupId)) {
                        syncGroupId = ""
                    }
                    val hasGacString: Boolean
                    var gacString: String? = null
                    // The value is looked up at fetch.syncGroups[syncGroupId] in
                    // preferenceStore.t(). Without fetch or syncGroups the map stays empty, and a
                    // group not in it gives false.
                    if (!a_2.p(syncGroupId)) {
                        var syncGroups = JSONObject()
                        val profileData = preferenceStore.t()
                        if (profileData.has("fetch")) {
                            val fetch = profileData.getJSONObject("fetch")
                            if (fetch.has("syncGroups")) {
                                syncGroups = fetch.getJSONObject("syncGroups")
                            }
                        }
                        hasGacString = if (syncGroups.has(syncGroupId)) {
                            gacString = syncGroups.getJSONObject(syncGroupId).optString("gacString", null)
                            syncGroups.getJSONObject(syncGroupId).has("gacString")
                        } else {
                            false
                        }
                    } else {
                        hasGacString = false
                    }
                    // When the gacString key exists, the method ends here whether or not its value
                    // is stored.
                    if (hasGacString) {
                        val addtlConsent = gacString
                        // A non-null value rejected by a_2.p is stored and G() runs.
                        // Otherwise neither happens.
                        if (addtlConsent != null && !a_2.p(addtlConsent)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString("IABTCF_AddtlConsent", addtlConsent).apply()
                            com.lansano.otpublishers.headless.Internal.Helper.d(context, 0).G()
                        }
                        return
                    }
                }
                return
            } catch (e: JSONException) {
                ErrorLogger.logError("error on syncing google vendor data ", e, 6, "GoogleVendorHelper")
            }
        }

        /**
         * Sets each vendor's status in place. A vendor in savedVendors keeps its saved int, and
         * any other vendor gets the consentModel string. The key is consentStatus under the CMP
         * flow and consent otherwise, for both reading and writing. For example, outside the CMP
         * flow, saved {"42":{"consent":1}} with model "0" gives vendor 42 consent 1 and a new
         * vendor 99 consent "0". A saved entry lacking the key throws JSONException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun applyConsentStatus(consentModel: String, savedVendors: JSONObject, vendors: JSONObject) {
            // names() returns null for an empty object, which skips the loop; otherwise it is a
            // list taken before any put.
            val names = vendors.names()
            if (names != null) {
                for (index in 0 until names.length()) {
                    val vendorId = names.getString(index)
                    val vendor = vendors.getJSONObject(vendorId)
                    val has = savedVendors.has(vendorId)
                    var key = "consentStatus"
                    if (has) {
                        val status = savedVendors.getJSONObject(vendorId)
                            .getInt(if (CmpFlags.isCmpFlow) "consentStatus" else "consent")
                        if (!CmpFlags.isCmpFlow) {
                            key = "consent"
                        }
                        vendor.put(key, status)
                    } else {
                        if (!CmpFlags.isCmpFlow) {
                            key = "consent"
                        }
                        vendor.put(key, consentModel)
                    }
                    // vendor is the object already stored under vendorId, so this put stores the
                    // same object again.
                    vendors.put(vendorId, vendor)
                }
            }
        }

        /**
         * Returns true only when consentTime is strictly greater than the latest consentDate in
         * sync.preferences; an absent or empty preferences array gives false. An entry without
         * consentDate counts as 0, and "null" or a value a_2.p flags counts as -1. Other values
         * are parsed by Instant.parse into epoch milliseconds. With dates worth 1000 and 5000 ms,
         * consentTime 6000 gives true and 5000 gives false.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun isNewerThanRecentConsent(consentTime: Long, sync: JSONObject): Boolean {
            val hasPreferences = sync.has("preferences")
            var isNewer = false
            if (hasPreferences) {
                val preferences = sync.getJSONArray("preferences")
                if (preferences.length() != 0) {
                    var recentConsent = 0L
                    for (index in 0 until preferences.length()) {
                        val preference = preferences.getJSONObject(index)
                        val consentDate: Long
                        if (preference.has("consentDate")) {
                            val date = preference.getString("consentDate")
                            // A date Instant.parse rejects throws DateTimeParseException, which is
                            // not a JSONException, so neither this method nor runByMode's handler
                            // catches it.
                            consentDate = if (!"null".equals(date, ignoreCase = true) && !a_2.p(date)) {
                                Instant.parse(date).toEpochMilli()
                            } else {
                                -1L
                            }
                        } else {
                            consentDate = 0L
                        }
                        // recentConsent starts at 0, so the -1 and 0 markers never raise it, and a
                        // consentTime of 0 or less can never be newer.
                        if (consentDate > recentConsent) {
                            recentConsent = consentDate
                        }
                    }
                    OTLogger.b(3, "authenticatedConsentFlow", "recent consented time stamp = $recentConsent")
                    if (consentTime > recentConsent) {
                        isNewer = true
                    }
                }
            }
            return isNewer
        }

        /**
         * Reads status.profile.code from the JSON in OTT_FORMATTED_DATA_TO_RETURN. It returns 0
         * when the data, any level or the code is absent, or when the text is unparsable. For
         * example, {"status":{"profile":{"code":200}}} gives 200, the value runByMode requires,
         * and getInt also accepts the string "200".
         */
        @JvmStatic
        fun getProfileSyncStatus(store: c): Int {
            val formattedData = store.b().getString("OTT_FORMATTED_DATA_TO_RETURN", null)
            var code: Int
            if (formattedData != null) {
                try {
                    val data = JSONObject(formattedData)
                    code = 0
                    if (data.has("status")) {
                        val status = data.getJSONObject("status")
                        if (status.has("profile")) {
                            val profile = status.getJSONObject("profile")
                            if (profile.has("code")) {
                                code = profile.getInt("code")
                            }
                        }
                    }
                } catch (e: JSONException) {
                    com.google.android.gms.internal.ads.a_2.h("Error on parsing OT formatted data. Error = ", e, 6,
                        "authenticatedConsentFlow")
                    code = 0
                }
            } else {
                code = 0
            }
            OTLogger.b(3, "authenticatedConsentFlow", "Profile sync status = $code")
            return code
        }

        @JvmStatic
        fun getSourceType(path: String): SourceType {
            if (!path.startsWith("//") && !path.startsWith("http://") && !path.startsWith("https://")) {
                if (!path.contains("file:") && !path.contains("cache")) {
                    return SourceType.ASSET
                }
                return SourceType.CACHE
            }
            return SourceType.EXTERNAL
        }
    }
}
