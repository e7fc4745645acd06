/*
 * Shows one consent group, taken from the JSON in the "SUBGROUP_ARRAY" argument, as a bottom sheet
 * with consent and legitimate-interest switches, an optional RecyclerView of child groups, and
 * links that open vendor list, SDK list and illustration dialogs. onCreate makes sure an
 * OTPublishersHeadlessSDK exists. onCreateView parses the group, loads uiData, uiProperty and
 * purposeData, binds every view and calls setupViews, which styles the views and picks
 * showSubGroupLayout or showSingleGroupLayout. Switch states are read back from the SDK by
 * refreshToggles in onResume and whenever a() fires. Every view field is lateinit, so any method
 * touching views needs onCreateView to have run first.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.fragments

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cmp.CmpFlags
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.fragment.C_2
import com.lansano.otpublishers.headless.UI.fragment.G_2
import app.consent.ConsentStore
import event.ConsentEvent
import json.JsonUtils
import logging.LogUtils
import pcconfig.UiConfigLoader
import sdklist.SdkListRepository
import styling.ViewStyleUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for the back button and all link texts, and implements two callback
 * interfaces through the a(position) and a() overrides below.
 */
class PurposeDetailFragment : BottomSheetDialogFragment(), View.OnClickListener,
    com.lansano.otpublishers.headless.UI.a_2, com.lansano.otpublishers.headless.UI.adapter.t_2 {

    lateinit var showSDKListBelow: TextView
    lateinit var alwaysActiveTextNonIab: TextView
    lateinit var parentAlwaysActiveTextNonIab: TextView
    lateinit var nestedScrollView: NestedScrollView
    /**
     * Nothing in this class assigns it; onConfigurationChanged hands it with the activity to f.Y.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Built in showSubGroupLayout only when fragmentContext, uiData, the SDK and groupJSON are all
     * non-null. Otherwise it keeps its previous value, possibly null, and every
     * notifyDataSetChanged call on it is null-safe.
     */
    var subGroupAdapter: com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.h_2? = null
    var fragmentContext: Context? = null
    /**
     * Created from the application context in onCreate unless already set. It is the single source
     * for every consent read and write here, and it is handed to the vendor list and SDK list
     * fragments.
     */
    var otPublishersHeadlessSDK: OTPublishersHeadlessSDK? = null
    /**
     * Receives 1 from a(1) and 4 from the back button. It is set to null in onDestroy, so later
     * calls through ?. do nothing.
     */
    var actionListener: com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.j_2? = null
    lateinit var parentGroupConsentToggle: SwitchCompat
    lateinit var parentGroupLegitIntToggle: SwitchCompat
    lateinit var groupConsentToggle: SwitchCompat
    lateinit var groupLegIntToggle: SwitchCompat
    lateinit var groupConsentToggleNonIab: SwitchCompat
    lateinit var parentGroupConsentToggleNonIab: SwitchCompat
    lateinit var subGroupRv: RecyclerView
    /**
     * Handed unchanged, together with groupJSON and uiData, to the o call in onCreateView.
     */
    var pcData: JSONObject? = null
    lateinit var parentLayout: RelativeLayout
    /**
     * Copied from uiData.b at the start of setupViews. It decides whether layout and
     * refreshToggles work with the IAB consent and legitimate-interest switches or only the two
     * NonIab consent switches.
     */
    var isIabType = false
    lateinit var singleItemLayout: RelativeLayout
    lateinit var groupName: TextView
    var groupDescription: String? = null
    lateinit var parentConsentText: TextView
    lateinit var consentText: TextView
    lateinit var groupLayout: FrameLayout
    lateinit var legitIntText: TextView
    lateinit var back: ImageView
    lateinit var subGroupName: TextView
    lateinit var otPoweredByLogo: TextView
    lateinit var parentGroupDesc: TextView
    var vendorListFragment: G_2? = null
    lateinit var groupDesc: TextView
    var sdkListFragment: com.lansano.otpublishers.headless.UI.fragment.t_2? = null
    lateinit var showVendorsList: TextView
    lateinit var parentLegitIntText: TextView
    /**
     * Read from purposeData.c in onCreateView. legitInterestToggleEnabled is read from the same
     * field, so both hold the same value once a layout method has run. Together with an IAB2
     * purpose type, both are needed to show the legitimate-interest switch.
     */
    var hasLegitInterest = false
    lateinit var showLegalText: TextView
    var legitInterestToggleEnabled = false
    lateinit var alwaysActiveText: TextView
    var consentToggleEnabled = false
    lateinit var parentAlwaysActiveText: TextView
    var sdkListEnabled = false
    lateinit var showVendorListBottom: TextView
    /**
     * Parsed from the "SUBGROUP_ARRAY" argument and null when that argument is missing. Link
     * handlers return early, or skip their JSON work, when it is null.
     */
    var groupJSON: JSONObject? = null
    lateinit var showLegalTextBottom: TextView
    var uiHelper: com.lansano.otpublishers.headless.Internal.Helper.f? = null
    lateinit var iabIllustration: TextView
    lateinit var illustrationLinkParent: TextView
    /**
     * Set from purposeData.b and compared case-insensitively with "legal" and "user_friendly". Any
     * other value, or null, leaves the legal links as earlier steps set them.
     */
    var descriptionType: String? = null
    lateinit var showVendorListParent: TextView
    var uiProperty: com.lansano.otpublishers.headless.UI.UIProperty.j_2? = null
    lateinit var showLegalTextParent: TextView
    var otConfiguration: OTConfiguration? = null
    lateinit var showLegalTextParentBottom: TextView
    var uiData: com.lansano.otpublishers.headless.cmp.ui.datamodels.a_2? = null
    lateinit var showSDKListParent: TextView
    /**
     * String form of cmpData.g, forwarded to the SDK list dialog under the same key.
     */
    var sdkLevelOptOutShow: String? = null
    lateinit var showSDKList: TextView
    /**
     * Set only when cmpData.n is non-null. Reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var groupType: String
    lateinit var showVendorListParentBottomCombined: TextView
    lateinit var groupId: String
    lateinit var showLegalTextParentBottomCombined: TextView
    lateinit var purposeData: com.lansano.otpublishers.headless.cmp.ui.datamodels.b_2
    lateinit var showSDKListParentBelow: TextView
    /**
     * Expected to be "top" or "bottom", matched exactly in every when. setupViews replaces it with
     * purposeData.g and falls back to "bottom" only when that is empty. Any other string reaches
     * the empty else branches, so no position-specific link changes.
     */
    var linkPosition: String = "bottom"
    /**
     * Created eagerly, so it exists before onCreateView passes it to C_2.t. Consent events go
     * through f.L with it, and onDestroy sets it to null.
     */
    var eventListener: com.lansano.otpublishers.headless.Internal.Event.a_2? =
        com.lansano.otpublishers.headless.Internal.Event.a_2()
    /**
     * Maps group id to group type for the vendor list filter. getIabVendorBundle and
     * addSubGroupPurposes add to it and never clear it, so entries from earlier taps remain. It is
     * sent as its toString form.
     */
    val purposeMap = HashMap<String, String>()

    /**
     * Position 1 closes the sheet and forwards 1 to actionListener. Position 3 replaces
     * vendorListFragment with a new C_2.t instance built from the current listener and
     * configuration, and gives it the SDK. Any other position is ignored.
     */
    override fun a(position: Int) {
        if (position == 1) {
            dismiss()
            // dismiss runs before the callback, so the listener is told only after the sheet has
            // started closing.
            this.actionListener?.a(position)
        }

        if (position == 3) {
            val fragment = C_2.t(eventListener, this.otConfiguration)
            vendorListFragment = fragment
            fragment.g = otPublishersHeadlessSDK!!
        }
    }

    /** Called when data has changed; refreshes the toggles and the sub group list. */
    override fun a() {
        // Needs purposeData and the switch views to be initialised, since refreshToggles reads
        // both; before onCreateView this call throws.
        refreshToggles()
        subGroupAdapter?.notifyDataSetChanged()
    }

    /** Underlines all link texts. */
    fun underlineLinks() {
        // OR-ing the flag keeps any paint flags already on each view, so calling this more than
        // once changes nothing further.
        showLegalText.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showLegalTextBottom.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        iabIllustration.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        illustrationLinkParent.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showLegalTextParent.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showLegalTextParentBottom.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showLegalTextParentBottomCombined.paintFlags =
            showLegalTextParentBottomCombined.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        showVendorsList.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showVendorListBottom.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showVendorListParent.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showVendorListParentBottomCombined.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showSDKList.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showSDKListParent.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showSDKListParentBelow.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        showSDKListBelow.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
    }

    /**
     * All four consent switches share uiProperty.o's text and both legitimate-interest switches
     * share uiProperty.p's. When uiProperty or the property is null, each of the six descriptions
     * becomes null.
     */
    fun setToggleContentDescriptions() {
        val consentDescription = uiProperty?.o?.e
        val legitInterestDescription = uiProperty?.p?.e
        parentGroupConsentToggle.contentDescription = consentDescription
        groupConsentToggle.contentDescription = consentDescription
        groupConsentToggleNonIab.contentDescription = consentDescription
        parentGroupConsentToggleNonIab.contentDescription = consentDescription
        groupLegIntToggle.contentDescription = legitInterestDescription
        parentGroupLegitIntToggle.contentDescription = legitInterestDescription
    }

    /**
     * "bottom" shows only showSDKListBelow and leaves showSDKListParentBelow as it was. "top"
     * shows showSDKListParent and showSDKList and hides both lower links. With sdkListEnabled
     * false all four are hidden, and any other linkPosition changes nothing.
     */
    fun setSdkListLinkVisibility() {

        if (sdkListEnabled) {
            when (linkPosition) {
                "bottom" -> {
                    showSDKListBelow.visibility = VISIBLE
                    showSDKListParent.visibility = GONE
                    showSDKList.visibility = GONE
                }

                "top" -> {
                    showSDKListParent.visibility = VISIBLE
                    showSDKList.visibility = VISIBLE
                    showSDKListParentBelow.visibility = GONE
                    showSDKListBelow.visibility = GONE
                }

                else -> {}
            }
        } else {
            showSDKListParent.visibility = GONE
            showSDKList.visibility = GONE
            showSDKListParentBelow.visibility = GONE
            showSDKListBelow.visibility = GONE
        }
    }

    /**
     * When uiData.b is true, the passed link is hidden. If purposeData.l is also true,
     * iabIllustration is shown, and illustrationLinkParent is shown too when
     * JsonUtils.isNullOrEmpty rejects groupJSON's "children" array. When uiData.b is not true, the
     * passed link is shown. setupViews calls this only after checking uiData.b, so from there the
     * link is always hidden.
     */
    fun setLegalLinkVisibility(linkTextView: TextView) {

        if (uiData?.b == true) {

            linkTextView.visibility = GONE

            if (purposeData.l) {
                iabIllustration.visibility = VISIBLE

                groupJSON?.optJSONArray("children").let {
                    if (!JsonUtils.isNullOrEmpty(it)) {
                        illustrationLinkParent.visibility = VISIBLE
                    }
                }
            }

        } else {
            linkTextView.visibility = VISIBLE
        }
    }

    /**
     * Styles a text view from a b_2 property, and does nothing unless textProperty.f equals
     * View.VISIBLE. The steps are: text through f.t0, colour, typeface, size, then f.W with
     * textProperty.b.
     */
    fun applyTextProperty(
        textView: TextView,
        textProperty: com.lansano.otpublishers.headless.UI.UIProperty.b_2
    ) {
        if (textProperty.f == View.VISIBLE) {

            if (uiHelper != null) {
                com.lansano.otpublishers.headless.Internal.Helper.f.t0(requireContext(), textView, textProperty.e)
            }

            // The colour is parsed from textProperty.c with gray as the fallback. An empty string
            // skips the call and keeps the view's current colour.
            textProperty.c?.let {
                if (it.isNotEmpty()) {
                    textView.setTextColor(com.bumptech.glide.c.a(Color.GRAY, textProperty.c))
                }
            }

            val fontProperty = textProperty.a
            val configuration = this.otConfiguration
            val fontName = fontProperty.e as String?

            val oTTypeFontFace: Typeface? =
                if (!com.lansano.otpublishers.headless.Internal.a_2.p(fontName) && configuration != null) {
                    configuration.getOtTypeFaceMap(fontName)
                } else {
                    null
                }

            if (oTTypeFontFace != null) {
                textView.typeface = oTTypeFontFace
            } else {
                val fontStyle = com.lansano.otpublishers.headless.UI.UIProperty.e.a(textView, fontProperty.d)
                if (!com.lansano.otpublishers.headless.Internal.a_2.p(fontProperty.b as String?)) {
                    textView.typeface = Typeface.create(fontProperty.b as String?, fontStyle)
                } else {
                    ViewStyleUtils.setTypefaceStyle(textView, fontStyle)
                }
            }

            (fontProperty.c as String?)?.let {
                if (it.isNotEmpty()) {
                    // TextView.textSize is in sp, so "14" gives 14sp. A non-numeric string throws
                    // NumberFormatException, a subclass of IllegalArgumentException, which
                    // setupViews' catch stops on, skipping the rest of its styling.
                    textView.textSize = it.toFloat()
                }
            }

            com.lansano.otpublishers.headless.Internal.Helper.f.W(textView, textProperty.b)
        }
    }

    /**
     * Both branches call f.O with uiProperty.f. A checked switch passes uiProperty.d and an
     * unchecked one uiProperty.e. Nothing runs until onCreateView has set uiHelper.
     */
    fun setSwitchColor(toggle: SwitchCompat, isChecked: Boolean) {
        if (isChecked) {
            if (uiHelper != null) {
                val context = requireContext()
                val property = this.uiProperty
                com.lansano.otpublishers.headless.Internal.Helper.f.O(context, toggle, property?.f, property?.d)
            }
        } else if (uiHelper != null) {
            val context = requireContext()
            val property = this.uiProperty
            com.lansano.otpublishers.headless.Internal.Helper.f.O(context, toggle, property?.f, property?.e)
        }
    }

    /** Updates the consent of every SDK of the given group. */
    fun updateSdkConsent(customGroupId: String, consent: Boolean) {
        // One SdkListRepository lookup returns a JSONArray of SDK ids, and each id is passed as a
        // string to updateSDKConsentStatus. A JSONException on one entry is logged and the loop
        // goes on to the next, so one bad entry does not stop the rest. With a null SDK the loop
        // does nothing.
        val sdkIds = SdkListRepository(requireContext(), 10).getSdkIds(customGroupId)
        val length = sdkIds.length()
        for (i in 0 until length) {
            try {
                otPublishersHeadlessSDK?.updateSDKConsentStatus(sdkIds.get(i).toString(), consent)
            } catch (ex: JSONException) {
                com.google.android.gms.internal.ads.a_2.h("Error while Updating consent of SDK ", ex, 6, "OTPCDetail")
            }
        }
    }

    /**
     * Writes purpose consent to the SDK, then sends ConsentEvent(7, 1) with the purpose id and
     * status 1 for granted or 0 for denied through f.L, and recolours the switch. toggle must not
     * be null, since the `!!` throws NullPointerException otherwise.
     */
    fun updateParentConsent(purposeId: String, consent: Boolean, toggle: SwitchCompat?) {
        CmpFlags.logValue("Updating consent of parent :", 3, "OTPCDetail", consent)
        otPublishersHeadlessSDK?.updatePurposeConsent(purposeId, consent)
        val consentEvent = ConsentEvent(7, 1)
        consentEvent.itemId = purposeId
        consentEvent.status = if (consent) 1 else 0
        if (uiHelper != null) {
            com.lansano.otpublishers.headless.Internal.Helper.f.L(consentEvent, eventListener)
        }
        setSwitchColor(toggle!!, consent)
    }

    /**
     * isLegitInterest selects the parent legitimate-interest switch and
     * updatePurposeLegitInterest. Otherwise isIabType chooses between the IAB and NonIab parent
     * consent switches. Setting isChecked in code does not fire the click listeners set in
     * setupViews, and unlike updateParentConsent no consent event is sent.
     */
    fun updateParentToggle(purposeId: String, consent: Boolean, isLegitInterest: Boolean) {
        if (!isLegitInterest) {
            if (isIabType) {
                parentGroupConsentToggle.isChecked = consent
                otPublishersHeadlessSDK?.updatePurposeConsent(purposeId, consent)
                setSwitchColor(parentGroupConsentToggle, consent)
            } else {
                parentGroupConsentToggleNonIab.isChecked = consent
                otPublishersHeadlessSDK!!.updatePurposeConsent(purposeId, consent)
                setSwitchColor(parentGroupConsentToggleNonIab, consent)
            }
        } else {
            parentGroupLegitIntToggle.isChecked = consent
            otPublishersHeadlessSDK?.updatePurposeLegitInterest(purposeId, consent)
            setSwitchColor(parentGroupLegitIntToggle, consent)
        }
    }

    /**
     * Shows the vendor list link text at the top or the bottom for non IAB groups.
     *
     * @param groupData  json object for specific group
     * @param linkViewBottom : {@link TextView} link at bottom
     * @param linkViewTop :  {@link TextView} link at top
     * @param linkPosition link position, top or bottom
     */
    fun setVendorListLink(
        groupData: JSONObject,
        linkViewBottom: TextView,
        linkViewTop: TextView,
        linkPosition: String
    ) {
        // getBoolean throws JSONException when "isIabPurpose" is missing, and setupViews does not
        // catch it. The link appears only for non-IAB groups that have link text in purposeData.n
        // and that mobiledatautils.d.e accepts. Every other case leaves both views as they were.
        if (!groupData.getBoolean("isIabPurpose") && !purposeData.n.isNullOrEmpty()) {

            if (com.lansano.otpublishers.headless.UI.mobiledatautils.d.e(groupData)) {

                // Unlike the exact when matches elsewhere, this check ignores case, so "TOP" still
                // uses the top view. Any other value, including "Bottom", uses the bottom view.
                if ("top".equals(linkPosition, ignoreCase = true)) {
                    linkViewTop.visibility = VISIBLE
                    linkViewTop.text = purposeData.n
                } else {
                    linkViewBottom.visibility = VISIBLE
                    linkViewBottom.text = purposeData.n
                }
            }
        }
    }

    fun setParentGroupDescription(description: String?) {
        // Hidden when the description is null or a_2.p returns true for it. Otherwise the text is
        // set through f.t0 (only once uiHelper exists) and the view is shown.
        if (description == null || com.lansano.otpublishers.headless.Internal.a_2.p(description)) {
            parentGroupDesc.visibility = GONE
        } else {
            if (uiHelper != null) {
                com.lansano.otpublishers.headless.Internal.Helper.f.t0(requireContext(), parentGroupDesc, description)
            }
            parentGroupDesc.visibility = VISIBLE
        }
    }

    /**
     * Updates the consent of all child groups from the state of the given toggle and refreshes the list.
     * @param toggle          : toggle whose state is applied
     * @param isLegitInterest : passed on to the consent store
     */
    fun updateChildrenConsent(toggle: SwitchCompat, isLegitInterest: Boolean) {
        // Acts only when purposeData.e is true. A null groupJSON gives an empty array, while a
        // groupJSON without "children" makes getJSONArray throw JSONException. The adapter is
        // notified even when the SDK is null and nothing was stored.
        if (purposeData.e) {
            otPublishersHeadlessSDK?.let { sdk ->
                val consentStore = ConsentStore(requireContext())
                consentStore.updateChildConsents(
                    groupJSON?.getJSONArray("children") ?: JSONArray(),
                    toggle.isChecked, isLegitInterest, sdk
                )
            }

            subGroupAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Prepares and renders the layout of a group with sub groups.
     */
    fun showSubGroupLayout() {
        // The parent row (name, description, parent switches and labels) is switched on first.
        // Later steps in this method hide parts of it again depending on flags, so the order of
        // these blocks decides the final state.
        subGroupRv.visibility = VISIBLE
        groupLayout.visibility = GONE
        groupName.visibility = VISIBLE

        parentGroupDesc.apply {
            if (!com.lansano.otpublishers.headless.Internal.a_2.p(groupDescription)) {
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }

        parentGroupConsentToggle.visibility = VISIBLE
        parentGroupLegitIntToggle.visibility = VISIBLE
        parentConsentText.visibility = VISIBLE
        parentLegitIntText.visibility = VISIBLE

        // setPadding takes raw pixels, not dp, so this and the other paddings here look smaller on
        // denser screens.
        singleItemLayout.setPadding(0, 0, 0, 60)

        // With purposeData.f, the vendor and legal links follow linkPosition alone. "bottom" uses
        // the combined links under the list and adds 80px of bottom padding; "top" uses the parent
        // links.
        if (purposeData.f) {
            when (linkPosition) {
                "bottom" -> {
                    showVendorListParentBottomCombined.visibility = VISIBLE
                    showLegalTextParentBottomCombined.visibility = VISIBLE
                    showVendorListParent.visibility = GONE
                    showLegalTextParent.visibility = GONE
                    parentLayout.setPadding(
                        0,
                        0,
                        0,
                        80
                    )
                }

                "top" -> {
                    showVendorListParent.visibility = VISIBLE
                    showLegalTextParent.visibility = VISIBLE
                    showVendorListParentBottomCombined.visibility = GONE
                    showLegalTextParentBottomCombined.visibility = GONE
                }

                else -> {}
            }
        } else {
            // Without purposeData.f, the children decide. Only a child whose "type" starts with
            // "IAB" changes anything, and every such child applies the same settings, so one IAB
            // child has the same effect as several. With no IAB child, or purposeData.e false, the
            // links keep their earlier state.
            var consentObjArray = JSONArray()
            if (purposeData.e) {
                consentObjArray = groupJSON?.getJSONArray("children") ?: JSONArray()
            }

            val size = consentObjArray.length()

            for (i in 0 until size) {
                val itemType = consentObjArray.getJSONObject(i).getString("type")

                if (itemType.startsWith("IAB")) {
                    when (linkPosition) {
                        "bottom" -> {
                            showVendorListParentBottomCombined.visibility = VISIBLE
                            showVendorListParent.visibility = GONE

                            // A null descriptionType compares unequal to both strings, like any
                            // other value, and leaves the legal links untouched while the vendor
                            // links still move.
                            if (descriptionType.equals("user_friendly", ignoreCase = true)) {
                                showLegalTextParentBottomCombined.visibility = VISIBLE
                                showLegalTextParent.visibility = GONE
                            } else if (descriptionType.equals("legal", ignoreCase = true)) {
                                showLegalTextParentBottomCombined.visibility = GONE
                                showLegalTextParent.visibility = GONE
                            }
                            parentLayout.setPadding(0, 0, 0, 80)
                        }

                        "top" -> {
                            showVendorListParent.visibility = VISIBLE
                            showVendorListParentBottomCombined.visibility = GONE
                            if (descriptionType.equals("user_friendly", ignoreCase = true)) {
                                showLegalTextParentBottomCombined.visibility = GONE
                                showLegalTextParent.visibility = VISIBLE
                            } else if (descriptionType.equals("legal", ignoreCase = true)) {
                                showLegalTextParentBottomCombined.visibility = GONE
                                showLegalTextParent.visibility = GONE
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
        // Runs after the link choices above, so when uiData.b is true both parent legal links stay
        // hidden whatever branch ran.
        if (uiData?.b == true) {
            showLegalTextParentBottomCombined.visibility = GONE
            showLegalTextParent.visibility = GONE
        }

        // Extra top and bottom space around the child list when purposeData.a is true.
        if (purposeData.a) {
            subGroupRv.setPadding(0, 60, 0, 100)
        }

        if (uiHelper != null) {
            com.lansano.otpublishers.headless.Internal.Helper.f.t0(requireContext(), parentGroupDesc, groupDescription)
        }

        // In legal mode every individual legal link is hidden; for types other than "COOKIE" the
        // combined one is hidden too. setParentGroupDescription then re-decides parentGroupDesc's
        // visibility, overriding the earlier choice.
        if (descriptionType.equals("legal", ignoreCase = true)) {
            if (purposeData.k != "COOKIE") {
                showLegalTextBottom.visibility = GONE
                showLegalTextParent.visibility = GONE
                showLegalText.visibility = GONE
                showLegalTextParentBottom.visibility = GONE

                showLegalTextParentBottomCombined.visibility = GONE
                setParentGroupDescription(groupDescription)

            } else {
                showLegalTextBottom.visibility = GONE
                showLegalTextParent.visibility = GONE
                showLegalText.visibility = GONE
                showLegalTextParentBottom.visibility = GONE
                setParentGroupDescription(groupDescription)
            }
        }

        // All four values must be present for a new adapter. Otherwise the previous
        // subGroupAdapter, possibly null, is attached below.
        fragmentContext?.let {
            uiData?.let { cmpData ->
                otPublishersHeadlessSDK?.let { sdk ->
                    groupJSON?.let { groupData ->
                        subGroupAdapter = com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.h_2(
                            this,
                            it,
                            otConfiguration,
                            cmpData,
                            sdk,
                            groupData
                        )
                    }
                }
            }
        }

        subGroupRv.adapter = subGroupAdapter

        legitInterestToggleEnabled = purposeData.c
        consentToggleEnabled = purposeData.d

        // optInt returns 0 when "consentToggleStatus" is missing, so only an explicit 2, or a
        // group type accepted by a_2.v or a_2.t, hides every switch. Then IAB groups show the
        // parent consent label with parentAlwaysActiveText, and non-IAB groups show only
        // parentAlwaysActiveTextNonIab.
        if (groupJSON?.optInt("consentToggleStatus") == 2 ||
            com.lansano.otpublishers.headless.Internal.a_2.v(groupType)
            || com.lansano.otpublishers.headless.Internal.a_2.t(groupType)
        ) {
            groupConsentToggle.visibility = GONE
            groupConsentToggleNonIab.visibility = GONE
            parentGroupConsentToggle.visibility = GONE
            parentGroupConsentToggleNonIab.visibility = GONE
            groupLegIntToggle.visibility = GONE
            parentGroupLegitIntToggle.visibility = GONE
            parentLegitIntText.visibility = GONE
            legitIntText.visibility = GONE
            consentText.visibility = GONE

            if (isIabType) {
                parentConsentText.visibility = VISIBLE
                parentAlwaysActiveText.visibility = VISIBLE
                parentAlwaysActiveTextNonIab.visibility = GONE
            } else {
                parentConsentText.visibility = GONE
                parentAlwaysActiveText.visibility = GONE
                parentAlwaysActiveTextNonIab.visibility = VISIBLE
            }
        } else {
            groupName.apply { setPadding(0, 0, 0, 25) }

            // The group type must be exactly "IAB2_PURPOSE" or "IAB2V2_PURPOSE". When all three
            // conditions hold, the group switch is shown only for IAB groups, and the parent
            // legitimate-interest switch keeps the VISIBLE state set at the top of this method.
            if (legitInterestToggleEnabled &&
                (groupType == "IAB2_PURPOSE" || groupType == "IAB2V2_PURPOSE") && hasLegitInterest
            ) {
                if (isIabType) {
                    groupLegIntToggle.visibility = VISIBLE
                    legitIntText.visibility = VISIBLE
                } else {
                    groupLegIntToggle.visibility = GONE
                    legitIntText.visibility = GONE
                }
            } else {
                groupLegIntToggle.visibility = GONE
                legitIntText.visibility = GONE
                parentGroupLegitIntToggle.visibility = GONE
                parentLegitIntText.visibility = GONE
            }

            // For IAB groups the group consent switch and label appear, with 100px bottom padding.
            // For non-IAB groups the IAB switches are hidden and both NonIab switches are shown,
            // with 80px padding when there is a description and none otherwise.
            if (consentToggleEnabled) {

                if (isIabType) {
                    groupConsentToggle.visibility = VISIBLE
                    consentText.visibility = VISIBLE
                    parentLayout.setPadding(0, 0, 0, 100)
                } else {
                    groupConsentToggle.visibility = GONE
                    consentText.visibility = GONE
                    parentGroupConsentToggle.visibility = GONE
                    parentConsentText.visibility = GONE

                    groupConsentToggleNonIab.visibility = VISIBLE
                    parentGroupConsentToggleNonIab.visibility = VISIBLE

                    if (!com.lansano.otpublishers.headless.Internal.a_2.p(groupDescription)) {
                        parentGroupDesc.visibility = VISIBLE
                        parentLayout.setPadding(0, 0, 0, 80)
                    } else {
                        parentGroupDesc.visibility = GONE
                        parentLayout.setPadding(0, 0, 0, 0)
                    }
                }
            } else {
                groupConsentToggle.visibility = GONE
                consentText.visibility = GONE
                parentGroupConsentToggle.visibility = GONE
                parentConsentText.visibility = GONE
            }
        }
    }

    /**
     * Prepares and renders the layout of a group without sub groups.
     */
    fun showSingleGroupLayout() {

        // The reverse of showSubGroupLayout: the single group frame is shown while the child list
        // and every parent-row control are hidden.
        singleItemLayout.setPadding(0, 0, 0, 0)
        showSDKListParent.visibility = GONE
        groupLayout.visibility = VISIBLE
        subGroupRv.visibility = GONE
        groupName.visibility = GONE

        if (!com.lansano.otpublishers.headless.Internal.a_2.p(groupDescription)) {
            groupDesc.visibility = VISIBLE
        } else {
            groupDesc.visibility = GONE
        }

        parentGroupDesc.visibility = GONE
        parentGroupConsentToggle.visibility = GONE
        parentGroupLegitIntToggle.visibility = GONE

        parentConsentText.visibility = GONE
        parentLegitIntText.visibility = GONE

        // subGroupName takes uiProperty.l's text. Both names are marked as accessibility headings
        // even though groupName is hidden in this layout.
        subGroupName.text = uiProperty?.l?.e
        ViewCompat.setAccessibilityHeading(subGroupName, true)
        ViewCompat.setAccessibilityHeading(groupName, true)

        if (uiHelper != null) {
            com.lansano.otpublishers.headless.Internal.Helper.f.t0(requireContext(), groupDesc, groupDescription)
        }
        if (uiHelper != null) {
            com.lansano.otpublishers.headless.Internal.Helper.f.t0(requireContext(), parentGroupDesc, groupDescription)
        }

        // This compares groupType while showSubGroupLayout compares purposeData.k. onCreateView
        // copies one into the other, so they agree. For "COOKIE" groups the legal links keep their
        // state.
        if (descriptionType.equals("legal", ignoreCase = true)) {
            if (groupType != "COOKIE") {
                if (uiHelper != null) {
                    com.lansano.otpublishers.headless.Internal.Helper.f.t0(requireContext(), groupDesc, groupDescription)
                }
                showLegalTextBottom.visibility = GONE
                showLegalTextParent.visibility = GONE
                showLegalText.visibility = GONE
                showLegalTextParentBottom.visibility = GONE
            }
        }

        legitInterestToggleEnabled = purposeData.c
        consentToggleEnabled = purposeData.d

        if (purposeData.a) {
            // None of the toggles should be visible if consent status is always active.
            groupConsentToggle.visibility = GONE
            parentGroupConsentToggle.visibility = GONE
            groupLegIntToggle.visibility = GONE
            parentGroupLegitIntToggle.visibility = GONE
            parentLegitIntText.visibility = GONE
            legitIntText.visibility = GONE

            // IAB groups show the group consent label beside alwaysActiveText. Non-IAB groups show
            // only alwaysActiveTextNonIab.
            if (isIabType) {
                parentConsentText.visibility = GONE
                parentAlwaysActiveText.visibility = GONE
                alwaysActiveTextNonIab.visibility = GONE

                consentText.visibility = VISIBLE
                alwaysActiveText.visibility = VISIBLE
            } else {
                consentText.visibility = GONE
                alwaysActiveText.visibility = GONE
                alwaysActiveTextNonIab.visibility = VISIBLE
            }
        } else {
            // Same three-part test as in showSubGroupLayout, but here the switch is shown for
            // non-IAB groups too.
            if (legitInterestToggleEnabled &&
                (groupType == "IAB2_PURPOSE" || groupType == "IAB2V2_PURPOSE") && hasLegitInterest
            ) {
                groupLegIntToggle.visibility = VISIBLE
                legitIntText.visibility = VISIBLE
            } else {
                // INVISIBLE keeps the switch's space in the layout while hiding it, unlike the
                // GONE used for its label.
                groupLegIntToggle.visibility = INVISIBLE
                legitIntText.visibility = GONE
                parentGroupLegitIntToggle.visibility = GONE
                parentLegitIntText.visibility = GONE
            }

            // There is no parent row in this layout, so only the group-level NonIab switch is
            // shown and its parent twin is hidden.
            if (consentToggleEnabled) {
                if (isIabType) {
                    groupConsentToggle.visibility = VISIBLE
                    consentText.visibility = VISIBLE
                } else {
                    groupConsentToggle.visibility = GONE
                    consentText.visibility = GONE

                    groupConsentToggleNonIab.visibility = VISIBLE
                    parentGroupConsentToggleNonIab.visibility = GONE
                }
            } else {
                groupConsentToggle.visibility = GONE
                consentText.visibility = GONE
                parentGroupConsentToggle.visibility = GONE
                parentConsentText.visibility = GONE
            }
        }
    }

    /**
     * Builds the arguments for a filtered IAB vendor list and returns an empty Bundle when
     * groupJSON is null. If a JSONException occurs (for example, "isIabPurpose" missing), it is
     * logged and the Bundle is returned without either key, since both puts come last.
     */
    fun getIabVendorBundle(): Bundle {

        val bundle = Bundle()

        try {
            val groupData = groupJSON ?: return bundle

            // A group is added only when it is an IAB purpose and its type is not "IAB2_STACK" or
            // "IAB2V2_STACK", case ignored. Stacks contribute only their children through
            // addSubGroupPurposes.
            if (!groupData.optString("type").equals("IAB2_STACK", ignoreCase = true) &&
                !groupData.optString("type").equals("IAB2V2_STACK", ignoreCase = true) &&
                groupData.getBoolean("isIabPurpose")
            ) {
                purposeMap[groupId] = groupType
            }

            addSubGroupPurposes()
            // All the selected categories are sent as bundle arguments to filter the vendor list
            bundle.putBoolean("IS_FILTERED_VENDOR_LIST", true)
            // HashMap.toString gives, for example, group "1" of type "IAB2_PURPOSE" plus child "3"
            // as "{1=IAB2_PURPOSE, 3=IAB2_PURPOSE}", in no set order.
            bundle.putString("PURPOSE_MAP", purposeMap.toString())

        } catch (ex: JSONException) {
            com.google.android.gms.internal.ads.a_2.h(
                "error in parsing vendorlist link on setCategoriesForVendorList: ",
                ex, 6, "OTPCDetail"
            )
        }

        return bundle
    }

    /**
     * Must run after onCreateView has bound every view and set uiData, uiProperty and purposeData.
     * It styles inside a try, places links by purposeData.e, f and i and by linkPosition, picks
     * the layout, applies the always-active override, sets the logo and finally attaches the
     * switch click listeners.
     */
    fun setupViews() {

        isIabType = uiData?.b == true
        uiProperty?.let { property ->
            try {

                // The background colour comes from property.b, with white as the fallback.
                parentLayout.setBackgroundColor(
                    com.bumptech.glide.c.a(
                        Color.WHITE,
                        property.b
                    )
                )

                applyTextProperty(groupName, property.l)
                applyTextProperty(subGroupName, property.m)
                applyTextProperty(consentText, property.o)
                applyTextProperty(parentConsentText, property.o)
                applyTextProperty(legitIntText, property.p)
                applyTextProperty(parentLegitIntText, property.p)
                applyTextProperty(parentGroupDesc, property.n)
                applyTextProperty(groupDesc, property.n)

                val alwaysActiveProperty =
                    property.r as com.lansano.otpublishers.headless.UI.UIProperty.b_2
                applyTextProperty(alwaysActiveText, alwaysActiveProperty)
                applyTextProperty(parentAlwaysActiveText, alwaysActiveProperty)
                applyTextProperty(alwaysActiveTextNonIab, alwaysActiveProperty)
                applyTextProperty(parentAlwaysActiveTextNonIab, alwaysActiveProperty)

                // vendor list link
                val vendorListProperty =
                    (property.t as com.lansano.otpublishers.headless.UI.UIProperty.g_2).a
                applyTextProperty(showVendorsList, vendorListProperty)
                applyTextProperty(showVendorListBottom, vendorListProperty)
                applyTextProperty(showVendorListParent, vendorListProperty)
                applyTextProperty(showVendorListParentBottomCombined, vendorListProperty)
                // sdk list link
                val sdkProperty =
                    (property.s as com.lansano.otpublishers.headless.UI.UIProperty.g_2).a
                applyTextProperty(showSDKList, sdkProperty)
                applyTextProperty(showSDKListParent, sdkProperty)
                applyTextProperty(showSDKListBelow, sdkProperty)
                applyTextProperty(showSDKListParentBelow, sdkProperty)
                // full legal text link
                val legalTextProperty =
                    (property.u as com.lansano.otpublishers.headless.UI.UIProperty.g_2).a
                applyTextProperty(showLegalTextParentBottom, legalTextProperty)
                applyTextProperty(showLegalTextParent, legalTextProperty)
                applyTextProperty(showLegalText, legalTextProperty)
                applyTextProperty(showLegalTextBottom, legalTextProperty)
                applyTextProperty(iabIllustration, legalTextProperty)
                applyTextProperty(illustrationLinkParent, legalTextProperty)

                // Gives the illustration, SDK and vendor links the scrollable-content delegate;
                // the legal links get their own delegate just below.
                setScrollableContentDescriptions()

                applyTextProperty(showLegalTextParentBottomCombined, legalTextProperty)
                val legalTextLink = property.u as com.lansano.otpublishers.headless.UI.UIProperty.g_2
                ViewCompat.setAccessibilityDelegate(
                    showLegalTextParentBottom,
                    com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(legalTextLink.a())
                )
                ViewCompat.setAccessibilityDelegate(
                    showLegalTextParent,
                    com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(legalTextLink.a())
                )
                ViewCompat.setAccessibilityDelegate(
                    showLegalText,
                    com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(legalTextLink.a())
                )
                ViewCompat.setAccessibilityDelegate(
                    showLegalTextBottom,
                    com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(legalTextLink.a())
                )
                ViewCompat.setAccessibilityDelegate(
                    showLegalTextParentBottomCombined,
                    com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(legalTextLink.a())
                )

                // overriding content description for toggles
                setToggleContentDescriptions()

                // The back icon is tinted from property.q with gray as the fallback, and its
                // content description comes from property.q.h().
                back.setColorFilter(
                    com.bumptech.glide.c.a(
                        Color.GRAY,
                        property.q.c_3 as String?
                    )
                )
                back.contentDescription = property.q.h()
                underlineLinks()
            } catch (ex: IllegalArgumentException) {
                OTLogger.b(
                    6, "OneTrust", "Error while applying Styles " +
                            "to PC Details view, err : " + ex.message
                )
            }
        }

        // Read after styling because the link and layout steps below need them; an empty position
        // becomes "bottom".
        descriptionType = purposeData.b
        sdkListEnabled = purposeData.i
        linkPosition = purposeData.g
        if (linkPosition.isEmpty()) {
            linkPosition = "bottom"
        }
        // Groups with purposeData.e use the parent-level SDK and vendor links. For "bottom" only
        // showSDKListParentBelow is switched on and the other SDK links keep their current
        // visibility.
        if (purposeData.e) {
            if (purposeData.i) {
                when (linkPosition) {
                    "bottom" ->
                        showSDKListParentBelow.visibility = VISIBLE

                    "top" -> {
                        showSDKListParentBelow.visibility = GONE
                        showSDKListParent.visibility = VISIBLE
                    }

                    else -> {}
                }
            }

            groupJSON?.let {
                setVendorListLink(
                    it,
                    showVendorListParentBottomCombined,
                    showVendorListParent,
                    linkPosition
                )
            }

        } else {
            // Other groups use the in-group SDK and vendor links, but only when purposeData.f is
            // false.
            if (!purposeData.f) {
                setSdkListLinkVisibility()
                groupJSON?.let {
                    setVendorListLink(
                        it,
                        showVendorListBottom,
                        showVendorsList,
                        linkPosition
                    )
                }
            }
        }

        parentLayout.setPadding(0, 0, 0, 80)

        // With uiData.b and purposeData.f, the in-group vendor link and both legitimate-interest
        // labels appear at the chosen position. setLegalLinkVisibility always hides the passed
        // legal link here, because uiData.b is true, and may show the illustration links instead.
        if (uiData?.b == true && purposeData.f) {

            when (linkPosition) {

                "bottom" -> {
                    showVendorListBottom.visibility = VISIBLE
                    legitIntText.visibility = VISIBLE
                    parentLegitIntText.visibility = VISIBLE
                    showVendorsList.visibility = GONE
                    setLegalLinkVisibility(showLegalTextBottom)

                    showLegalText.visibility = GONE
                }

                "top" -> {

                    showVendorsList.visibility = VISIBLE
                    legitIntText.visibility = VISIBLE
                    parentLegitIntText.visibility = VISIBLE
                    setLegalLinkVisibility(showLegalText)

                    showVendorListBottom.visibility = GONE
                    showLegalTextBottom.visibility = GONE
                }

                else -> {}
            }
        } else {
            // Otherwise the top in-group vendor and legal links and both legitimate-interest
            // labels are hidden. The SDK links are recomputed, which repeats, with the same
            // result, the call made above for groups without purposeData.e.
            showVendorsList.visibility = GONE
            legitIntText.visibility = GONE
            parentLegitIntText.visibility = GONE
            showLegalText.visibility = GONE

            if (!purposeData.f) {
                setSdkListLinkVisibility()
            }

        }

        // Must be set before the layout methods below, which read groupDescription to show or hide
        // both description views.
        groupDescription = uiProperty?.n?.e

        if (purposeData.e) {
            showSubGroupLayout()
        } else {
            showSingleGroupLayout()
        }

        // Runs after the layout methods so it overrides them. With consentToggleStatus 2 and an
        // always-active text that a_2.p accepts, every consent and always-active label is hidden.
        uiProperty?.let { property ->
            (property.r as com.lansano.otpublishers.headless.UI.UIProperty.b_2?)?.let { alwaysActiveProperty ->
                if (groupJSON?.optInt("consentToggleStatus") == 2 &&
                    com.lansano.otpublishers.headless.Internal.a_2.p(alwaysActiveProperty.e)
                ) {
                    parentConsentText.visibility = GONE
                    parentAlwaysActiveText.visibility = GONE
                    alwaysActiveText.visibility = GONE
                    consentText.visibility = GONE
                }
            }
        }

        // When c.x accepts the context, c.r is called with the header title for each of the six
        // switches, named by the ids onCreateView binds them to.
        if (com.lansano.otpublishers.headless.UI.fragment.c.x(requireContext())) {
            val headerTitle: String? = uiProperty?.l?.e
            if (headerTitle != null) {
                com.lansano.otpublishers.headless.UI.fragment.c.r(requireContext(), headerTitle, parentLayout, 2131428669)
                com.lansano.otpublishers.headless.UI.fragment.c.r(requireContext(), headerTitle, parentLayout, 2131428671)

                com.lansano.otpublishers.headless.UI.fragment.c.r(requireContext(), headerTitle, parentLayout, 2131427754)
                com.lansano.otpublishers.headless.UI.fragment.c.r(requireContext(), headerTitle, parentLayout, 2131428294)

                com.lansano.otpublishers.headless.UI.fragment.c.r(requireContext(), headerTitle, parentLayout, 2131427755)
                com.lansano.otpublishers.headless.UI.fragment.c.r(requireContext(), headerTitle, parentLayout, 2131428668)
            }
        }

        ViewStyleUtils.setPoweredByLogo(
            otPoweredByLogo,
            otConfiguration,
            uiData?.k
        )

        // Each switch gets a listener built from f with its own index: 0 to 4 here and 5 for the
        // legitimate-interest switch below.
        parentGroupConsentToggle.setOnClickListener(f(this, 0))
        parentGroupConsentToggleNonIab.setOnClickListener(f(this, 1))
        parentGroupLegitIntToggle.setOnClickListener(f(this, 2))
        groupConsentToggle.setOnClickListener(f(this, 3))
        groupConsentToggleNonIab.setOnClickListener(f(this, 4))

        // Set the legitimate interest toggle state before assigning its click listener
        otPublishersHeadlessSDK?.let { sdk ->
            val legitInterestConsent = sdk.getPurposeLegitInterestLocal(groupId)
            // Only a stored value of 1 counts as on; 0 or any other value leaves the switch off.
            groupLegIntToggle.isChecked = legitInterestConsent == 1

            uiProperty?.let {
                // Same colour choice as setSwitchColor (d when on, e when off), but using
                // fragmentContext and skipped when it is null.
                if (legitInterestConsent == 1) {
                    val context = fragmentContext
                    if (context != null && uiHelper != null) {
                        com.lansano.otpublishers.headless.Internal.Helper.f.O(
                            context,
                            groupLegIntToggle, it.f, it.d
                        )
                    }
                } else {
                    val context = fragmentContext
                    if (context != null && uiHelper != null) {
                        com.lansano.otpublishers.headless.Internal.Helper.f.O(
                            context,
                            groupLegIntToggle, it.f, it.e
                        )
                    }
                }
            }

            // Set inside the SDK block, so with a null SDK this switch gets no click listener at
            // all.
            groupLegIntToggle.setOnClickListener(f(this, 5))
        }
    }

    /**
     * Adds the purpose IDs of the IAB sub groups to the purpose map, used to create the filtered vendor view.
     */
    fun addSubGroupPurposes() {
        // Returns early when there is no group, no "children" key or an empty array. A child
        // missing "isIabPurpose", or an IAB child missing "groupId" or "type", throws
        // JSONException to the caller, and children already added stay in purposeMap.
        val groupData = groupJSON ?: return

        if (!groupData.has("children") || groupData.getJSONArray(
                "children"
            ).length() <= 0
        ) {
            return
        }

        val jArray = groupData.getJSONArray("children")
        var jObj: JSONObject

        for (i in 0 until jArray.length()) {
            jObj = jArray.getJSONObject(i)
            if (jObj.getBoolean("isIabPurpose")) {
                purposeMap[jObj.getString("groupId")] =
                    jObj.getString("type")
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {

            // The id onCreateView binds to back: close the sheet, then report 4 to actionListener.
            2131427506 -> {
                dismiss()
                actionListener?.a(4)
            }

            // The four ids onCreateView binds to the vendor list links.
            2131429318,
            2131429319,
            2131429320,
            2131429322 -> {

                // Returns when the vendor list dialog is already added or there is no activity, so
                // a second tap does not show it twice.
                if (vendorListFragment?.isAdded == true || activity == null) {
                    return
                }

                try {
                    var isGeneralVendor = false

                    // A missing "isIabPurpose" counts as not IAB. A null groupJSON makes
                    // isGeneralVendor false, so the IAB path runs and getIabVendorBundle returns
                    // an empty Bundle.
                    if (groupJSON?.optBoolean("isIabPurpose") != true
                        && groupJSON?.let { com.lansano.otpublishers.headless.UI.mobiledatautils.d.e(it) } == true
                    ) {
                        isGeneralVendor = true
                    }

                    val data: Bundle
                    if (isGeneralVendor) {
                        // general vendor bundle
                        data = com.lansano.otpublishers.headless.Internal.Helper.b_2.a(purposeMap, groupJSON)
                    } else {
                        // IAB vendor bundle
                        data = getIabVendorBundle()
                    }

                    data.putBoolean(
                        "generalVendors",
                        isGeneralVendor
                    )

                    // The fragment receives the Bundle and this fragment as f_2, then is shown in
                    // a transaction that first removes it, under "OT_VENDOR_LIST".
                    vendorListFragment?.let { fragment ->
                        fragment.arguments = data
                        fragment.f_2 = this
                        activity?.let {
                            fragment.show(
                                it.supportFragmentManager.beginTransaction().remove(fragment),
                                "OT_VENDOR_LIST"
                            )
                        }
                    }

                    // Sent after the dialog is shown: ConsentEvent(12, 1) goes through f.L with
                    // eventListener.
                    if (uiHelper != null) {
                        com.lansano.otpublishers.headless.Internal.Helper.f.L(
                            ConsentEvent(12, 1), eventListener
                        )
                    }
                } catch (ex: JSONException) {
                    LogUtils.logError("error thrown onClick: Vendor list link ", ex, 6, "OTPCDetail")
                }
            }

            // legal text links need no action here
            2131429339,
            2131429340,
            2131429341,
            2131429343,
            2131429342 -> {}

            // The four ids onCreateView binds to the SDK list links.
            2131428846,
            2131428848,
            2131428849,
            2131428850 -> {
                // Returns when the SDK list dialog is already added or there is no activity; a
                // null sdkListFragment is not blocked here, and the show call below then does
                // nothing.
                if (sdkListFragment?.isAdded == true || activity == null) {
                    return
                }

                val bundle = Bundle()

                try {
                    val subGroupsList = ArrayList<String>()
                    val groupData = groupJSON!!

                    // If the group has "ShowSubgroup" enabled, it is listed only when it has first party cookies.
                    val subgroupShouldSDKList = groupData.optBoolean("ShowSubgroup", false)
                    when {
                        !subgroupShouldSDKList -> subGroupsList.add(groupData.getString("groupId"))
                        else -> {
                            // With ShowSubgroup true, "firstPartyCookies" must exist, or
                            // JSONException ends the try and the Bundle keeps only what was put
                            // before it, which is nothing.
                            val firstPartyCookieNumbers = groupData.getJSONArray("firstPartyCookies").length()
                            if (firstPartyCookieNumbers > 0) subGroupsList.add(groupData.getString("groupId"))
                        }
                    }

                    // Starts from the group's ShowSubgroup flag. With CmpFlags.useCmpKeys it
                    // instead becomes true only when "children" exists and is non-empty.
                    var shouldSDKList: Boolean? = groupJSON?.optBoolean("ShowSubgroup", false)
                    if (CmpFlags.useCmpKeys) {
                        shouldSDKList = if (groupJSON?.has("children") == true) {
                            val childLength = groupJSON?.getJSONArray("children")?.length() ?: 0
                            childLength > 0
                        } else {
                            false
                        }
                    }

                    // Key names depend on CmpFlags.useCmpKeys: "children", "groupName" and
                    // "groupId" when set, otherwise "SubGroups", "GroupName" and "CustomGroupId".
                    if (groupJSON?.has(if (CmpFlags.useCmpKeys) "children" else "SubGroups") == true &&
                        shouldSDKList == true
                    ) {

                        val jArray: JSONArray? = groupJSON?.getJSONArray(
                            if (!CmpFlags.useCmpKeys) {
                                "SubGroups"
                            } else {
                                "children"
                            }
                        )

                        if (jArray != null) {
                            // Children follow the parent's rule. A child with ShowSubgroup false
                            // is listed; one with ShowSubgroup true is listed only with at least
                            // one first-party cookie, so true with zero cookies is skipped.
                            for (i in 0 until jArray.length()) {
                                val jArraySubgroup = jArray.getJSONObject(i)

                                val subGroupsShouldSDKList = jArraySubgroup.optBoolean("ShowSubgroup", false)
                                when {
                                    !subGroupsShouldSDKList -> subGroupsList.add(jArraySubgroup.getString("groupId"))
                                    else -> {
                                        val firstPartyCookieNumbers =
                                            jArraySubgroup.getJSONArray("firstPartyCookies").length()
                                        if (firstPartyCookieNumbers > 0) subGroupsList.add(jArraySubgroup.getString("groupId"))
                                    }
                                }
                            }
                        }
                    }

                    // ArrayList.toString gives a bracketed list, for example "[1, 2]" for the
                    // parent and one child.
                    bundle.putString("OT_GROUP_ID_LIST", subGroupsList.toString())
                    bundle.putString(
                        "GroupName",
                        groupJSON?.getString(if (!CmpFlags.useCmpKeys) "GroupName" else "groupName")
                    )
                    bundle.putString(
                        "CustomGroupId",
                        groupJSON?.getString(if (!CmpFlags.useCmpKeys) "CustomGroupId" else "groupId")
                    )
                    bundle.putString("sdkLevelOptOutShow", sdkLevelOptOutShow)
                    bundle.putString(
                        "SDK_LIST_VIEW_TITLE",
                        (uiProperty?.s as com.lansano.otpublishers.headless.UI.UIProperty.g_2?)?.a?.e
                    )
                    bundle.putString(
                        "ALWAYS_ACTIVE_TEXT",
                        (uiProperty?.r as com.lansano.otpublishers.headless.UI.UIProperty.b_2?)?.e
                    )
                    bundle.putString(
                        "ALWAYS_ACTIVE_TEXT_COLOR",
                        (uiProperty?.r as com.lansano.otpublishers.headless.UI.UIProperty.b_2?)?.c
                    )

                } catch (ex: JSONException) {
                    com.google.android.gms.internal.ads.a_2.h("error in passing sdklist : ", ex, 6, "OTPCDetail")
                }

                // Arguments are set even when the try failed. If a later getString throws, for
                // example, the dialog opens with "OT_GROUP_ID_LIST" but without the keys that
                // follow.
                sdkListFragment?.arguments = bundle
                sdkListFragment?.let {
                    it.show(
                        requireActivity().supportFragmentManager.beginTransaction().remove(it),
                        "OT_SDK_LIST"
                    )
                }
            }

            // The ids onCreateView binds to the two illustration links. Each tap needs groupJSON,
            // uiData and the SDK, builds a new e, gives it the configuration, group, data and SDK,
            // and shows it under "OT_IAB_ILLUSTRATION_DETAILS_TAG".
            2131429338,
            2131428172 -> {
                val groupData = groupJSON ?: return
                val cmpData = uiData ?: return
                val sdk = otPublishersHeadlessSDK ?: return

                val illustrationFragment = e()
                illustrationFragment.arguments = Bundle().apply {
                    putString("string", "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                }
                illustrationFragment.l = otConfiguration
                illustrationFragment.o = groupData
                e.q = cmpData
                illustrationFragment.g = sdk

                if (illustrationFragment.isAdded) {
                    return
                }

                illustrationFragment.show(
                    requireActivity().supportFragmentManager.beginTransaction().remove(illustrationFragment),
                    "OT_IAB_ILLUSTRATION_DETAILS_TAG"
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // After the base handling, the activity and bottomSheetDialog go to f.Y, only once
        // uiHelper exists.
        super.onConfigurationChanged(newConfig)
        if (uiHelper != null) {
            com.lansano.otpublishers.headless.Internal.Helper.f.Y(activity, bottomSheetDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A retained instance keeps its fields (SDK, uiData, listeners) when the activity is
        // recreated, and onCreate is not called again for it.
        retainInstance = true

        val context = requireContext().applicationContext
        // An SDK assigned before onCreate is kept; otherwise one is built from the application
        // context.
        if (context != null && otPublishersHeadlessSDK == null) {
            otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
        }

        // c.u receives this fragment, its activity and the "OT_PC_DETAILS" tag.
        com.lansano.otpublishers.headless.UI.fragment.c.u(
            this,
            activity, "OT_PC_DETAILS"
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create the dialog
        val dialog = super.onCreateDialog(savedInstanceState)

        // Set the show listener
        dialog.setOnShowListener(com.lansano.otpublishers.headless.UI.TVUI.fragments.a_2(this, 26))

        // Return the dialog
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        fragmentContext = requireContext()

        // Prepare the vendor list fragment
        val vendorFragment = C_2.t(eventListener, otConfiguration)
        vendorListFragment = vendorFragment

        // Prepare the SDK list fragment
        otPublishersHeadlessSDK?.let {
            // Both list dialogs depend on the SDK. When it is null, sdkListFragment is not created
            // here and the vendor list fragment gets no SDK.
            vendorFragment.g = it
            val sdkFragment = com.lansano.otpublishers.headless.UI.fragment.t_2()
            sdkFragment.arguments = bundleOf("FRAGMENT_TAG" to "OT_SDK_LIST")
            sdkFragment.d = otConfiguration
            sdkListFragment = sdkFragment
            sdkFragment.f_2 = this
            sdkFragment.c_3 = it
        }

        // From here on every uiHelper null check in this class passes.
        uiHelper = com.lansano.otpublishers.headless.Internal.Helper.f(28)

        // Get the bundle and initialize properties
        arguments?.let {

            // A missing "SUBGROUP_ARRAY" leaves groupJSON null. A malformed string makes
            // JSONObject throw JSONException out of onCreateView.
            val jsonData = it.getString("SUBGROUP_ARRAY")
            it.getInt("PARENT_POSITION")

            groupJSON = if (jsonData != null) {
                JSONObject(jsonData)
            } else {
                null
            }
        }

        val configMode = com.lansano.otpublishers.headless.Internal.Helper.f.m(
            requireContext(),
            otConfiguration
        )

        val context = requireContext()
        val uiConfigLoader = UiConfigLoader(context, 11)
        com.lansano.otpublishers.headless.UI.UIProperty.f(context)
        val cmpData = uiData
        val groupData = groupJSON
        val pcUiProperty = uiConfigLoader.loadUiProperty()
        // uiData must be set before the sheet is shown, since the `!!` below throws
        // NullPointerException when it is null.
        com.lansano.otpublishers.headless.cmp.a_2(configMode, context, 1).o(pcData, groupData, cmpData, true)

        // cmpData.l is replaced by what f.u returns for the loaded UI property, the current value
        // and the loaded overrides, and uiProperty then points at that result.
        cmpData!!.l = com.lansano.otpublishers.headless.Internal.Helper.f.u(
            pcUiProperty,
            cmpData.l,
            uiConfigLoader.loadOverrides()
        )
        uiData = cmpData
        uiProperty = cmpData.l

        // When cmpData.n is null, purposeData, groupType and groupId stay uninitialized. The first
        // read of any of them, already in setupViews, throws UninitializedPropertyAccessException.
        cmpData.n?.let { purpose ->
            purposeData = purpose
            hasLegitInterest = purpose.c
            groupType = purpose.k
            groupId = purpose.h
        }

        sdkLevelOptOutShow = cmpData.g.toString()

        // Inflate the view
        val root =
            if (uiHelper != null) com.lansano.otpublishers.headless.Internal.Helper.f.p(
                requireContext(),
                inflater,
                container,
                2131624250
            ) else null

        if (root != null) {

            // Each findViewById result is stored in a non-null lateinit field, so an id missing
            // from the inflated layout throws NullPointerException here.
            singleItemLayout = root.findViewById(2131428343)
            groupName = root.findViewById(2131428672)
            parentGroupDesc = root.findViewById(2131428670)
            subGroupName = root.findViewById(2131428969)
            groupDesc = root.findViewById(2131428967)
            groupLayout = root.findViewById(2131428068)
            parentLayout = root.findViewById(2131428687)
            consentText = root.findViewById(2131429194)
            legitIntText = root.findViewById(2131429212)
            parentGroupConsentToggle = root.findViewById(2131428669)
            groupConsentToggle = root.findViewById(2131427754)
            groupLegIntToggle = root.findViewById(2131428294)
            back = root.findViewById(2131427506)
            showVendorsList = root.findViewById(2131429318)
            showLegalText = root.findViewById(2131429339)
            parentConsentText = root.findViewById(2131428675)
            parentLegitIntText = root.findViewById(2131428676)
            parentGroupLegitIntToggle = root.findViewById(2131428671)
            groupConsentToggleNonIab = root.findViewById(2131427755)
            parentGroupConsentToggleNonIab = root.findViewById(2131428668)
            subGroupRv = root.findViewById(2131428818)
            parentAlwaysActiveText = root.findViewById(2131427481)
            alwaysActiveText = root.findViewById(2131427482)
            alwaysActiveTextNonIab = root.findViewById(2131427484)
            showVendorListBottom = root.findViewById(2131429319)
            showLegalTextBottom = root.findViewById(2131429340)
            showVendorListParent = root.findViewById(2131429320)
            showLegalTextParent = root.findViewById(2131429341)
            showLegalTextParentBottom = root.findViewById(2131429342)
            showSDKListParent = root.findViewById(2131428846)
            showSDKList = root.findViewById(2131428848)
            showSDKListParentBelow = root.findViewById(2131428850)
            showSDKListBelow = root.findViewById(2131428849)
            showVendorListParentBottomCombined = root.findViewById(2131429322)
            showLegalTextParentBottomCombined = root.findViewById(2131429343)
            parentAlwaysActiveTextNonIab = root.findViewById(2131428667)
            otPoweredByLogo = root.findViewById(2131429345)
            iabIllustration = root.findViewById(2131429338)
            illustrationLinkParent = root.findViewById(2131428172)
            nestedScrollView = root.findViewById(2131428590)

            subGroupRv.setHasFixedSize(true)
            subGroupRv.layoutManager = LinearLayoutManager(activity)

            // The legal links are registered too, although onClick takes no action for their ids.
            back.setOnClickListener(this)
            showVendorsList.setOnClickListener(this)
            showLegalText.setOnClickListener(this)
            showLegalTextBottom.setOnClickListener(this)
            iabIllustration.setOnClickListener(this)
            illustrationLinkParent.setOnClickListener(this)
            showVendorListBottom.setOnClickListener(this)
            showVendorListParent.setOnClickListener(this)
            showLegalTextParent.setOnClickListener(this)
            showVendorListParentBottomCombined.setOnClickListener(this)
            showLegalTextParentBottomCombined.setOnClickListener(this)
            showLegalTextParentBottom.setOnClickListener(this)
            showSDKListParent.setOnClickListener(this)
            showSDKList.setOnClickListener(this)
            showSDKListParentBelow.setOnClickListener(this)
            showSDKListBelow.setOnClickListener(this)

            ViewStyleUtils.configureRootView(
                "OTPCDetail",
                root,
                cmpData.a
            )
            // Runs only after every view is bound, because it touches nearly all of them.
            setupViews()

            // Runs after setupViews because it reads the visibilities setupViews chose. For
            // positions other than "top", groupDesc goes below whichever of consentText and
            // alwaysActiveText has the larger text size in pixels: 16 against 14 puts it below
            // consentText, while a tie or a hidden consentText puts it below alwaysActiveText.
            if (alwaysActiveText.visibility == VISIBLE) {
                // label and always active both are present
                if (groupDesc.visibility == VISIBLE) {
                    // description is present
                    if (linkPosition != "top") {
                        // place the description below the label if it is taller than the always active text
                        val marginParams =
                            groupDesc.layoutParams as RelativeLayout.LayoutParams
                        if (consentText.visibility == VISIBLE) {
                            val labelHeight = consentText.textSize
                            if (labelHeight > alwaysActiveText.textSize) {
                                marginParams.addRule(RelativeLayout.BELOW, 2131429194)
                            } else {
                                marginParams.addRule(RelativeLayout.BELOW, 2131427482)
                            }
                        } else {
                            marginParams.addRule(RelativeLayout.BELOW, 2131427482)
                        }
                        groupDesc.layoutParams = marginParams
                    }
                }
            } // both label and always active end

            // Same rule for the parent row, but it moves nestedScrollView below parentConsentText
            // or parentAlwaysActiveText.
            if (parentAlwaysActiveText.visibility == VISIBLE) {
                // label and always active both are present
                if (parentGroupDesc.visibility == VISIBLE) {
                    // description is present
                    if (linkPosition != "top") {
                        // place the scroll view below the label if it is taller than the always active text
                        val marginParams =
                            nestedScrollView.layoutParams as RelativeLayout.LayoutParams
                        if (parentConsentText.visibility == VISIBLE) {
                            val labelHeight = parentConsentText.textSize
                            if (labelHeight > parentAlwaysActiveText.textSize) {
                                marginParams.addRule(RelativeLayout.BELOW, 2131428675)
                            } else {
                                marginParams.addRule(RelativeLayout.BELOW, 2131427481)
                            }
                        } else {
                            marginParams.addRule(RelativeLayout.BELOW, 2131427481)
                        }
                        nestedScrollView.layoutParams = marginParams
                    }
                }
            } // both label and always active end
        }
        return root
    }

    /**
     * The listeners are kept here so that a view recreated on the retained instance still
     * delivers consent events and action callbacks. They are released in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // With both listeners null, later a(1), back taps and consent events reach no one; each
        // use goes through ?. or f.L.
        this.eventListener = null
        this.actionListener = null
    }

    override fun onResume() {
        super.onResume()

        // Switches are resynced from the SDK each time the sheet resumes, so stored changes made
        // while it was not resumed show up.
        refreshToggles()

    }

    /**
     * Only stored values of 1 count as on, and a null SDK sets every switch off. IAB groups set
     * the parent and group switches for both consent and legitimate interest, while non-IAB groups
     * set only the two NonIab consent switches. purposeData and the views must already be
     * initialized.
     */
    fun refreshToggles() {
        val purposeId = purposeData.h
        val response = (otPublishersHeadlessSDK?.getPurposeConsentLocal(purposeId) == 1)

        if (isIabType) {
            val consentCategoryResponse =
                otPublishersHeadlessSDK?.getPurposeLegitInterestLocal(purposeId) == 1

            parentGroupConsentToggle.isChecked = response
            parentGroupLegitIntToggle.isChecked = consentCategoryResponse
            setSwitchColor(parentGroupConsentToggle, response)
            setSwitchColor(parentGroupLegitIntToggle, consentCategoryResponse)

            groupConsentToggle.isChecked = response
            setSwitchColor(groupConsentToggle, response)

            groupLegIntToggle.isChecked = consentCategoryResponse
            setSwitchColor(groupLegIntToggle, consentCategoryResponse)

        } else {
            parentGroupConsentToggleNonIab.isChecked = response
            setSwitchColor(parentGroupConsentToggleNonIab, response)

            groupConsentToggleNonIab.isChecked = response
            setSwitchColor(groupConsentToggleNonIab, response)

        }
    }

    fun setScrollableContentDescriptions() {
        // Acts only when uiData.k.y is non-empty. The same text then becomes the accessibility
        // delegate for both illustration links, all four SDK links and all four vendor links.
        uiData?.let {
            it.k?.y?.let { scrollableContentDescription ->

                if (scrollableContentDescription.isNotEmpty()) {

                    ViewCompat.setAccessibilityDelegate(
                        iabIllustration,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        illustrationLinkParent,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showSDKListParentBelow,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showSDKListBelow,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showSDKListParent,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showSDKList,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showVendorListParentBottomCombined,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showVendorListParent,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showVendorListBottom,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                    ViewCompat.setAccessibilityDelegate(
                        showVendorsList,
                        com.lansano.otpublishers.headless.UI.mobiledatautils.b_2(scrollableContentDescription)
                    )
                }
            }
        }
    }

}
