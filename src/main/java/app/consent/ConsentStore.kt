/*
 * Loads the consent, LI, SDK, always-active-group and always-active-SDK JSON maps from a
 * SharedPreferences file chosen at construction, changes them in memory, and writes three of them
 * back. The Context constructor must run first: it fills every map field with a JSONObject and
 * stores the chosen preference file in preferences, which applyConsentStatus later edits.
 * updateSdkConsent stages per-SDK choices in sdkConsentInput. applyConsentStatus merges those
 * staged inputs, or one blanket status, into the maps, collects the groups and SDKs whose value
 * changed, and passes them to the helper. updateGroupConsents works through the SDK object passed
 * to it rather than the stored maps.
 */
package app.consent

import android.content.Context
import android.content.SharedPreferences
import app.flags.CmpFlags
import app.groups.GroupSdkLookup
import com.google.android.gms.internal.ads.a_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the CMP consent maps stored in the OneTrust preferences. The same fields also back the
 * event builder used by [addAutoMetadata] and [build].
 */
class ConsentStore {

    /**
     * Set only by the Context constructor. applyConsentStatus and updateGroupConsents cast it back
     * to Context, so after the no-argument constructor it stays null.
     */
    @JvmField
    var context: Any? = null

    /**
     * The SharedPreferences resolved at construction that applyConsentStatus writes to; when it is
     * null, applyConsentStatus skips the write.
     */
    @JvmField
    var preferences: Any? = null
    /**
     * Staged consent choices keyed by group, read as booleans by applyConsentStatus only when
     * isFromIABCallBack is true.
     */
    @JvmField
    var consentStatusInput: Any? = null
    @JvmField
    var legitIntStatusInput: Any? = null
    /**
     * Group id to stored consent status, loaded from OT_CMP_CONSENT_STATUS_MAP. Values are
     * compared with getInt, so they must be integers.
     */
    @JvmField
    var consentStatusMap: Any? = null
    /**
     * Group id to LI status, loaded from OT_CMP_LI_STATUS_MAP and overwritten by
     * applyConsentStatus without any change tracking.
     */
    @JvmField
    var legitIntStatusMap: Any? = null
    /**
     * SDK ids loaded from OT_CMP_ALWAYS_ACTIVE_SDKS; updateSdkConsent refuses to stage a choice
     * for any id present here.
     */
    @JvmField
    var alwaysActiveSdks: Any? = null
    /**
     * SDK id to Boolean, staged by updateSdkConsent and merged by applyConsentStatus when
     * isFromIABCallBack is true.
     */
    @JvmField
    var sdkConsentInput: Any? = null
    /**
     * SDK id to status, loaded from OT_CMP_SDK_IDS; an id must already be a key here before
     * updateSdkConsent will stage it.
     */
    @JvmField
    var sdkIds: Any? = null
    /**
     * Loaded from OT_CMP_ALWAYS_ACTIVE_GROUPS but not consulted by applyConsentStatus.
     */
    @JvmField
    var alwaysActiveGroups: Any? = null

    /**
     * Leaves every field null, so any method that casts a map field to JSONObject throws until the
     * fields are set.
     */
    constructor()

    /**
     * Resolves which preference file holds the current profile's data and loads the stored maps
     * from it. Each map starts as an empty JSONObject, so a missing or empty stored string leaves
     * it empty rather than null. A stored string that is not valid JSON makes the JSONObject
     * constructor throw JSONException.
     */
    constructor(ctx: Context){

        consentStatusInput = JSONObject()
        legitIntStatusInput = JSONObject()
        consentStatusMap = JSONObject()
        legitIntStatusMap = JSONObject()
        alwaysActiveSdks = JSONObject()
        sdkConsentInput = JSONObject()
        sdkIds = JSONObject()
        alwaysActiveGroups = JSONObject()
        consentStatusInput = JSONObject()
        legitIntStatusInput = JSONObject()

        this.context = ctx

        val sharedPref: SharedPreferences = ctx.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )

        var profilePreference: SharedPreferences? = null
        var profilePreferenceActive: SharedPreferences? = null
        var profileActive = false

        // When multi-profile is on, the active profile id selects a profile-specific file through
        // Preferences.a_2. The last argument is 0 when CmpFlags.cmpEnabled is set and 1 otherwise.
        if (CmpFlags.cmpEnabled && isMultiProfile(ctx)) {
            val activeProfileId = sharedPref.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.b(
                3 ,
                "OTCMP" ,
                "activeprofileId = $activeProfileId"
            )
            profilePreference = com.lansano.otpublishers.headless.Internal.Preferences.a_2(ctx , sharedPref, activeProfileId, 0)
            profileActive = true
        } else if (isMultiProfile(ctx)) {
            val activeProfileId = sharedPref.getString("OT_ACTIVE_PROFILE_ID", "")
            profilePreferenceActive = com.lansano.otpublishers.headless.Internal.Preferences.a_2(ctx , sharedPref, activeProfileId, 1)
            profileActive = true
        }

        // Falls back to the default-user file when no multi-profile file was picked. When one was
        // picked, its result replaces the default even if that result is null.
        var profilePreferenceFinal: SharedPreferences? = sharedPref

        if (CmpFlags.cmpEnabled && profileActive) {
            profilePreferenceFinal = profilePreference
        } else if (profileActive) {
            profilePreferenceFinal = profilePreferenceActive
        }

        preferences = profilePreferenceFinal

        // Repeats the same resolution to get the file the maps are read from. The !! below throws
        // NullPointerException if that result is null.
        val sharedPref1: SharedPreferences = ctx.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )

        var profilePreference1: SharedPreferences? = null
        var profilePreference1Active: SharedPreferences? = null
        var profileActive1 = false

        if (CmpFlags.cmpEnabled && isMultiProfile(ctx)) {
            val activeProfileId = sharedPref1.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.b(
                3 ,
                "OTCMP" ,
                "activeprofileId = $activeProfileId"
            )
            profilePreference1 = com.lansano.otpublishers.headless.Internal.Preferences.a_2(ctx , sharedPref1, activeProfileId, 0)
            profileActive1 = true
        } else if (isMultiProfile(ctx)) {
            val activeProfileId = sharedPref1.getString("OT_ACTIVE_PROFILE_ID", "")
            profilePreference1Active = com.lansano.otpublishers.headless.Internal.Preferences.a_2(ctx , sharedPref1, activeProfileId, 1)
            profileActive1 = true
        }

        var profilePreferenceFinal1: SharedPreferences? = sharedPref1

        if (CmpFlags.cmpEnabled && profileActive1) {
            profilePreferenceFinal1 = profilePreference1
        } else if (profileActive1) {
            profilePreferenceFinal1 = profilePreference1Active
        }

        val activePreferences = profilePreferenceFinal1!!

        var json: String?

        json = activePreferences.getString("OT_CMP_CONSENT_STATUS_MAP", "")
        // Each key is read with an empty default and parsed only when non-empty. For example, a
        // stored {"g1":1} becomes a one-entry map, while an absent key leaves the map empty.
        if (json != null && json.length != 0) {
            consentStatusMap = JSONObject(json)
        }

        json = activePreferences.getString("OT_CMP_LI_STATUS_MAP", "")
        if (json != null && json.length != 0) {
            legitIntStatusMap = JSONObject(json)
        }

        json = activePreferences.getString("OT_CMP_SDK_IDS", "")
        if (json != null && json.length != 0) {
            sdkIds = JSONObject(json)
        }

        json = activePreferences.getString("OT_CMP_ALWAYS_ACTIVE_GROUPS", "")
        if (json != null && json.length != 0) {
            alwaysActiveGroups = JSONObject(json)
        }

        json = activePreferences.getString("OT_CMP_ALWAYS_ACTIVE_SDKS", "")
        if (json != null && json.length != 0) {
            alwaysActiveSdks = JSONObject(json)
        }
    }

    /**
     * Merges new statuses into the consent, LI and SDK maps, saves those three maps, and reports
     * only the entries whose value changed. With isFromIABCallBack false, every existing key in
     * each map is set to consent. With true, the staged inputs are converted from booleans and
     * merged, which can add keys that were not there before.
     */
    fun applyConsentStatus(consent: Int, isFromIABCallBack: Boolean){

        var isNotInputStatusDiff = JSONObject()
        var isNotInputStatusDiffSDK = JSONObject()

        var legitIntStatusMap: JSONObject = this.legitIntStatusMap as JSONObject
        var sdkIds : JSONObject = this.sdkIds as JSONObject
        var consentStatus: JSONObject = this.consentStatusMap as JSONObject

        if(!isFromIABCallBack){
            consentStatus.apply {
                val keys = keys()
                while (keys.hasNext()){
                    val group = keys.next()
                    // A key counts as changed only when it held a different value. For example,
                    // with the map {"a":0,"b":1} and consent 1, only a goes into the diff, and
                    // then both keys become 1.
                    if (has(group) && getInt(group) != consent){
                        isNotInputStatusDiff.put(group, consent)
                    }
                    put(group, consent)
                }
            }

            // LI statuses are overwritten without recording a diff, so they never reach the helper
            // calls at the end.
            legitIntStatusMap.apply {
                val keys = keys()
                while (keys.hasNext()){
                    val group = keys.next()
                    put(group, consent)
                }
            }

            sdkIds.apply {
                val keys = keys()
                while (keys.hasNext()){
                    val group = keys.next()
                    if (has(group) && getInt(group) != consent){
                        isNotInputStatusDiffSDK.put(group, consent)
                    }
                    put(group, consent)
                }
            }
        }else{
            (consentStatusInput as JSONObject).apply {
                val keys = keys()
                while (keys.hasNext()){
                    val group = keys.next()
                    // A true value becomes 1. false, a missing key, or any value optBoolean cannot
                    // read as a boolean becomes 0.
                    val status = if(optBoolean(group, false)) 1 else 0
                    // A group absent from the map is added but not put in the diff; only an
                    // existing group whose stored int differs is reported.
                    if (consentStatus.has(group) && consentStatus.getInt(group) != status){
                        isNotInputStatusDiff.put(group, status)
                    }
                    consentStatus.put(group, status)
                }
            }

            (legitIntStatusInput as JSONObject).apply {
                val keys = keys()
                while (keys.hasNext()){
                    val group = keys.next()
                    val status = if(optBoolean(group, false)) 1 else 0
                    legitIntStatusMap.put(group, status)
                }
            }

            (sdkConsentInput as JSONObject).apply {
                val keys = keys()
                while (keys.hasNext()){
                    val group = keys.next()
                    val status = if(optBoolean(group, false)) 1 else 0
                    if (sdkIds.has(group) && sdkIds.getInt(group) != status){
                        isNotInputStatusDiffSDK.put(group, status)
                    }
                    sdkIds.put(group, status)
                }
            }
        }

        // When preferences is null the write is skipped, but the in-memory maps and the helper
        // calls below still reflect the merge. apply() commits the edit asynchronously.
        val editor: SharedPreferences.Editor? = (preferences as SharedPreferences?)?.edit()
        if (editor != null) {
            editor.putString(
                "OT_CMP_CONSENT_STATUS_MAP",
                consentStatus.toString()
            )

            editor.putString("OT_CMP_LI_STATUS_MAP", legitIntStatusMap.toString())
            editor.putString("OT_CMP_SDK_IDS", sdkIds.toString())

            editor.apply()
        }
        // The two diff objects are passed after saving: changed groups first, then changed SDKs.
        val cmpHelper = com.lansano.otpublishers.headless.Internal.Helper.d(context as Context? , 1)

        cmpHelper.K(isNotInputStatusDiff)
        cmpHelper.z(isNotInputStatusDiffSDK);
    }

    /**
     * Stages a choice only for an SDK that is in sdkIds and not in alwaysActiveSdks; otherwise the
     * call does nothing. The staged value reaches the maps only when applyConsentStatus runs with
     * isFromIABCallBack true. A repeat call for the same id overwrites the earlier choice.
     */
    fun updateSdkConsent(sdkId: String, consent: Boolean) {
        if ((sdkIds as JSONObject).has(sdkId) && (alwaysActiveSdks as JSONObject).has(sdkId).not()) {
            (sdkConsentInput as JSONObject).put(sdkId, consent)
            OTLogger.b(
                3 ,
                "OTCMP",
                "updateSDKConsentStatus: $consent for $sdkId , ${sdkConsentInput.toString()}"
            )
        }
    }

    /**
     * For each group object, applies consent through sdkManager: to the purpose consent and the
     * group's SDKs, or to the LI status when isForLI is true. Each element must be a JSONObject
     * with a groupId string, or getJSONObject or getString throws JSONException. A missing
     * consentToggleStatus or consentStatus reads as 0.
     */
    @Throws(JSONException::class)
    fun updateGroupConsents(groups: JSONArray, consent: Boolean, isForLI: Boolean, sdkManager: OTPublishersHeadlessSDK) {
        var group: JSONObject
        var consentToggleState : Int
        var consentStatus: Int
        var isPurposeLI: Boolean
        for (j in 0 until groups.length()) {
            group = groups.getJSONObject(j)
            consentToggleState = group.optInt("consentToggleStatus")
            consentStatus = group.optInt("consentStatus")
            val purpose = group.getString("groupId")
            // The consent path also skips any group with a negative consentStatus; for example,
            // consentStatus -1 leaves the group untouched.
            if (isForLI.not()) {
                // 2 marks an always-active group
                if (consentToggleState != 2 && consentStatus > -1) {
                    sdkManager.updatePurposeConsent(purpose, consent)
                    // The !! in the loop below requires the lookup to return a non-null array.
                    val group = GroupSdkLookup(context as Context?, 10).getGroupSdks(purpose)
                    OTLogger.b(
                        4,
                        "OneTrust",
                        "SDKs of group : $purpose is $group"
                    )
                    for (i in 0 until group!!.length()) {
                        // A failure on one SDK is caught and passed to a_2.h, so the remaining
                        // SDKs in the group are still updated.
                        try {
                            sdkManager.updateSDKConsentStatus(
                                group!!.get(i)!!.toString(),
                                consent
                            )
                        } catch (e: JSONException) {
                            a_2.h("Error in setting group sdk status ",e,6,"OneTrust")
                        }
                    }
                }
            } else {
                // ensure LI was enabled for the group before updating its LI status
                isPurposeLI = sdkManager.getPurposeLegitInterestLocal(purpose) >= 0
                // A group whose local LI value is negative is skipped. For example, -1 means no
                // update, while 0 or 1 proceeds.
                if (isPurposeLI) sdkManager.updatePurposeLegitInterest(
                    purpose,
                    consent
                )
            }
        }
    }

    /**
     * Puts the pair into sdkIds, treated as a string map. A null sdkIds throws
     * IllegalStateException with the autoMetadata message.
     */
    fun addAutoMetadata(key: String, value: String) {
        @Suppress("UNCHECKED_CAST")
        val autoMetadata = this.sdkIds as HashMap<String, String>? ?: throw IllegalStateException("Property \"autoMetadata\" has not been set")
        autoMetadata.put(key, value)
    }

    /**
     * Picks the preference file name by CmpFlags.cmpEnabled and passes the result of b() on it to
     * a_2.k, together with the key OT_ENABLE_MULTI_PROFILE and default false. The Boolean that
     * a_2.k returns is the result.
     */
    private fun isMultiProfile(ctx: Context): Boolean {
        return a_2.k(
            (if (CmpFlags.cmpEnabled)
                com.lansano.otpublishers.headless.Internal.Preferences.c(ctx, ".OT_CMP_DEFAULT_USER", 0)
            else
                com.lansano.otpublishers.headless.Internal.Preferences.c(ctx, "OTT_DEFAULT_USER", 0)).b(),
            "OT_ENABLE_MULTI_PROFILE",
            false
        )
    }

    /**
     * Builds the list of missing properties from null checks, each adding a leading space and a
     * name. For example, if only context and sdkIds are null, missing is " transportName
     * autoMetadata" and the message reads "Missing required properties: transportName
     * autoMetadata".
     */
    fun build(): ConsentEvent {
        val missing = (
                (if (this.context as String? == null) " transportName" else "") +
                (if (this.legitIntStatusMap as EncodedPayload? == null) " encodedPayload" else "") +
                (if (this.alwaysActiveSdks as Long? == null) " eventMillis" else "") +
                (if (this.sdkConsentInput as Long? == null) " uptimeMillis" else "") +
                (if (this.sdkIds as HashMap<*, *>? == null) " autoMetadata" else "")
                )
        if (missing.isEmpty().not()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        @Suppress("UNCHECKED_CAST")
        return ConsentEvent(
            this.context as String?, this.legitIntStatusInput as Int?, this.legitIntStatusMap as EncodedPayload?,
            this.alwaysActiveSdks as Long?, this.sdkConsentInput as Long?, this.sdkIds as HashMap<String, String>?,
            this.consentStatusMap as Int?, this.consentStatusInput as String?, this.alwaysActiveGroups as ByteArray?,
            this.preferences as ByteArray?)
    }
}
