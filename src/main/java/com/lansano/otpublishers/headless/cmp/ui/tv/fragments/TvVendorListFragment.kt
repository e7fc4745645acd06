/*
 * Shows a vendor list page for TV remotes as a full-screen bottom sheet. It switches between an
 * "iab" and a "google" list and offers four alphabet range filters, a purpose filter dialog,
 * consent buttons and a detail pane hosted in a child container. onCreate reads colour properties
 * and the stored vendor data from the active profile's preferences. onCreateView binds the views,
 * makes this fragment the key and focus listener of every control, styles them, decides whether
 * the tab button appears and builds the adapter for the current type, which opens the first
 * vendor's details; from then on onKey turns remote key actions into consent calls, filter toggles
 * and tab switches, and onFocusChange restyles controls as focus moves. vendorListType,
 * selectedAlphabets, currentAlphabetFilter, purposeFilters and detailsOpened are the shared state
 * these paths read and write, and sdk and vendorUtils must be set before the view is created for
 * any list to be built.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cmpconfig.CmpConfig
import cmpdata.CmpDataHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.Internal.Event.ConsentEventListener
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.OTInternalUtils
import com.lansano.otpublishers.headless.Internal.Preferences.OTPreferenceFile
import com.lansano.otpublishers.headless.Internal.Preferences.ProfileSharedPreferences
import com.lansano.otpublishers.headless.Internal.profile.ProfileStorage
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataUtils
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.PcUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.VendorListUIProperty
import com.lansano.otpublishers.headless.UI.fragment.TvAccessibilityUtils
import com.lansano.otpublishers.headless.cmp.VendorListPropertyParser
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.GoogleVendorAdapter
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.IabVendorAdapter
import org.json.JSONException
import org.json.JSONObject
import tvutils.TvUiUtils
import java.util.Objects

/**
 * One instance serves as the key listener and focus listener for every interactive control in the
 * layout, and as the item listener handed to both adapters. For that reason onKey, onFocusChange
 * and onItemKeyEvent branch on view id or key action code rather than using separate listener
 * objects. All state lives in instance fields, except the pcProperty and vendorListProperty values
 * copied into companion properties of the detail and filter fragments when those open.
 */
class TvVendorListFragment : BottomSheetDialogFragment(), View.OnKeyListener,
    OTVendorUtils.ItemListener, View.OnFocusChangeListener {

    lateinit var vlMainLyt: RelativeLayout
    lateinit var pcButtonLyt: LinearLayout
    lateinit var vlTitle: TextView
    lateinit var vlBack: ImageView
    lateinit var btnVlConfirm: Button
    lateinit var btnVlAccept: Button
    lateinit var btnVlReject: Button
    lateinit var vlFilter: ImageButton
    lateinit var filterAlphabetAF: Button
    lateinit var filterAlphabetGL: Button
    lateinit var filterAlphabetMR: Button
    lateinit var filterAlphabetSZ: Button
    lateinit var buttonTab: Button
    lateinit var buttonDivider: View
    lateinit var tabButtonDivider: View
    lateinit var btnClose: Button
    lateinit var vlCloseIcon: ImageButton
    lateinit var vlCloseIconLabel: TextView

    /**
     * Colours, labels and button properties from CmpDataHelper, read once in onCreate. When it is
     * null, the colour block in onCreateView, the window background in onStart and every
     * pcProperty?.let styling branch are skipped, so controls keep their layout defaults.
     */
    var pcProperty: PcUIProperty? = null

    /**
     * Parsed in onCreate from the vendor list JSON combined with the stored vendor data. It stays
     * null when CmpDataHelper has no vendor list JSON, which also skips the colour setup in
     * onCreateView because that block is nested inside vendorListProperty?.let.
     */
    var vendorListProperty: VendorListUIProperty? = null

    /**
     * Keys of the alphabet ranges switched on, drawn from "A_F", "G_L", "M_R" and "S_Z".
     * toggleAlphabetFilter adds and removes keys and clearAlphabetFilters empties the list. The
     * active adapter receives it as alphabetFilters, and isFilterSelected reads it to decide
     * selected styling and focus targets.
     */
    var selectedAlphabets: ArrayList<String>? = null
    /**
     * Key of the range most recently switched on, or "A_F" when none remains;
     * focusCurrentAlphabetFilter uses it to pick which filter button receives focus.
     */
    var currentAlphabetFilter: String? = null

    /**
     * Host activity, assigned at the start of onCreate; theme wrapping, preferences, system
     * services, accessibility checks and adapter construction all read it afterwards.
     */
    private lateinit var context: FragmentActivity

    lateinit var vendorList: RecyclerView
    /**
     * Purpose filter selection. The same map instance is handed to the iab adapter and to the
     * filter dialog, and isFilterSelected treats any non-empty map as the filter icon being
     * selected.
     */
    var purposeFilters: HashMap<String, String>? = HashMap()
    /**
     * When true, setupIabVendorListData narrows the iab vendor data through
     * vendorUtils.getVendorsByPurpose before choosing the first vendor to open; the flag is also
     * passed to the iab adapter's constructor.
     */
    var isVendorsByPurpose = false

    /**
     * Must be set by whoever creates the fragment before onCreateView runs: both setup methods do
     * nothing while it or vendorUtils is null, and openVendorDetails opens no detail page without
     * it.
     */
    var sdk: OTPublishersHeadlessSDK? = null

    var vendorUtils: OTVendorUtils? = null

    /**
     * When set, handleConsentAction reports accept, reject and confirm through onVendorListAction
     * with an event code; otherwise those actions go to TvUiUtils.handleVendorListAction with a
     * label string.
     */
    var listener: OTGeneralUtilsListener? = null

    /**
     * Passed on to each detail fragment and to TvUiUtils.handleVendorListAction for the close,
     * continue and fallback consent actions.
     */
    var eventListener: ConsentEventListener? = null

    var dataUtils: TVDataUtils? = null

    /**
     * Rebuilt on every setupIabVendorList call, so switching back to the iab list starts with a
     * fresh adapter; toggleAlphabetFilter hands it the current alphabetFilters.
     */
    var iabAdapter: IabVendorAdapter? = null

    /**
     * Rebuilt on every setupGoogleVendorList call and stays null until the google list has been
     * shown once; onKey and onItemKeyEvent reach it only through null-safe calls.
     */
    var googleAdapter: GoogleVendorAdapter? = null
    /**
     * Selects which adapter, detail fragment and title are used. Most code compares it with "iab"
     * and "google" ignoring case, while switchVendorListType treats any value other than exactly
     * "iab" as the google side and switches to "iab".
     */
    var vendorListType: String? = "iab"

    /**
     * Detail page for the iab list, assigned in openVendorDetails. Because it is lateinit, the
     * focus redirector, the detail branch in onKey and onDetailsShown or onDetailsDismissed can
     * only touch it after an iab vendor has been opened.
     */
    lateinit var vendorDetailTVFragment: IabVendorDetailFragment

    /**
     * Detail page for the google list, assigned in openVendorDetails under the same lateinit
     * condition as vendorDetailTVFragment.
     */
    lateinit var googleVendorDetailTVFragment: GoogleVendorDetailFragment

    var detailsOpened = false

    /**
     * Adapter position of the vendor most recently requested through openVendorDetails; it is
     * recorded even when the vendor id turns out to be empty and no page opens.
     */
    var vendorPosition = 0

    /**
     * This view and the three redirector views below are made visible only when TalkBack is on.
     * Each one forwards focus elsewhere as soon as it receives it, so it serves as a landing point
     * for navigation rather than as a control.
     */
    lateinit var focusRedirectorViewForRVItems: View

    lateinit var rightFocusRedirectorViewForDetailsPage: View

    lateinit var leftFocusRedirectorViewForDetailsPage: View

    lateinit var filterFocusRedirectorView: View

    /**
     * Gathers everything the view setup needs before any view exists: the host activity,
     * pcProperty, the parsed vendorListProperty, the TVDataUtils singleton and a reset alphabet
     * filter state. vendorListProperty depends on vendor data read from the preferences file of
     * the active profile, so the profile has to be resolved first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            context = fragmentActivity
        } else {
            dismiss()
        }

        pcProperty = CmpDataHelper.getCmpData(context)?.pcProperty

        val vendorListJson: JSONObject? = CmpDataHelper.getVendorListJson(context)
        // Default user file. In the multi-profile branches below it supplies OT_ACTIVE_PROFILE_ID
        // and is the base handed to ProfileSharedPreferences; without multi-profile it is the file
        // read directly.
        val defaultUserPreferences: SharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )

        // Resolve the preferences of the active profile when multi profile is enabled
        val isCmpFlow = CmpConfig.isCmpFlow
        // Cleared only in the final else branch, when the multi-profile flag is off for the
        // current flow; activePreferences below depends on it.
        var multiProfile = true
        // The branch taken depends on CmpConfig.isCmpFlow and on the OT_ENABLE_MULTI_PROFILE flag
        // read from that flow's own default user file: ".OT_CMP_DEFAULT_USER" for the cmp flow,
        // "OTT_DEFAULT_USER" otherwise. Afterwards at most one of the two profile preference
        // objects is non-null, and both are null when multiProfile is false.
        val cmpProfilePreferences: SharedPreferences?
        val ottProfilePreferences: SharedPreferences?
        if (isCmpFlow && com.google.android.gms.internal.ads.a_2.k(
                (if (isCmpFlow) OTPreferenceFile(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                else OTPreferenceFile(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)).sharedPreferences(),
                "OT_ENABLE_MULTI_PROFILE",
                false
            )
        ) {
            // A missing id reads as an empty string and is still handed to
            // ProfileSharedPreferences, which is built with 0 here and with 1 in the non-cmp
            // branch.
            val activeprofileId = defaultUserPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.log(3, "OTCMP", "activeprofileId = $activeprofileId")
            cmpProfilePreferences = ProfileSharedPreferences(
                context, defaultUserPreferences, activeprofileId, 0
            )
            ottProfilePreferences = null
        } else if (com.google.android.gms.internal.ads.a_2.k(
                (if (CmpConfig.isCmpFlow) OTPreferenceFile(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                else OTPreferenceFile(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)).sharedPreferences(),
                "OT_ENABLE_MULTI_PROFILE",
                false
            )
        ) {
            val activeprofileId = defaultUserPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            ottProfilePreferences = ProfileSharedPreferences(
                context, defaultUserPreferences, activeprofileId, 1
            )
            cmpProfilePreferences = null
        } else {
            cmpProfilePreferences = null
            ottProfilePreferences = null
            multiProfile = false
        }
        // Worked cases: cmp flow with the flag on gives cmpProfilePreferences; non-cmp flow with
        // the flag on gives ottProfilePreferences; flag off in either flow gives
        // defaultUserPreferences. A cmp flow never reaches the middle branch with multiProfile
        // true, because the first branch of the preceding if has already caught that case.
        val activePreferences: SharedPreferences? = if (CmpConfig.isCmpFlow && multiProfile) {
            cmpProfilePreferences
        } else if (multiProfile) {
            ottProfilePreferences
        } else {
            defaultUserPreferences
        }

        // Vendor consent data defaults to "{}" when the key is absent. An empty or null string
        // becomes an empty JSONObject, and so does unparseable JSON, which is also logged at level
        // 6, so the parser below always receives an object.
        val vendorDataString = activePreferences!!.getString("OT_CMP_VENDOR_DATA", "{}")
        val vendorData: JSONObject = if (!vendorDataString.isNullOrEmpty()) {
            try {
                JSONObject(vendorDataString)
            } catch (e: Exception) {
                OTLogger.log(6, "OTCMP", "Error parsing Vendor json")
                JSONObject()
            }
        } else {
            JSONObject()
        }

        // Without vendor list JSON there is nothing to parse, and vendorListProperty stays null
        // for the rest of the fragment's life.
        vendorListProperty = if (vendorListJson != null) {
            VendorListPropertyParser(22, context, 0).parse(vendorListJson, vendorData, false)
        } else {
            null
        }

        dataUtils = TVDataUtils.getInstance()

        // Each creation starts with no range selected and "A_F" as the current range, independent
        // of earlier instances.
        selectedAlphabets = ArrayList()
        currentAlphabetFilter = "A_F"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expanding on show keeps the sheet from opening at its collapsed peek height, which would
        // hide most of the list.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetBehavior = (dialogInterface as BottomSheetDialog).behavior
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Returning true for a Back key-down consumes the key before the dialog's own handling, so
        // the remote's Back key does not close the sheet; leaving goes through the back chevron or
        // the close controls handled in onKey. Every other key returns false and continues
        // normally.
        dialog.setOnKeyListener { _, keyCode, event ->
            KeyEvent.ACTION_DOWN == event.action && keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }

    /**
     * Builds and wires the whole page. It binds views, installs listeners and TalkBack focus
     * redirectors, applies colours from pcProperty and vendorListProperty, decides whether the tab
     * button appears, and finally builds the adapter for vendorListType. The JSONException handler
     * covers only the second half, and the view is returned even when list setup fails, just
     * without a populated list.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout: View
        // With the OTT theme enabled, the inflater is cloned inside a theme wrapper; both branches
        // inflate the same layout resource, so only the applied theme differs.
        if (OTInternalUtils.isOttThemeEnabled(context)) {
            val inflaterOTT = inflater.cloneInContext(
                ContextThemeWrapper(
                    context,
                    2132149051
                )
            )

            layout =
                inflaterOTT.inflate(
                    2131624277,
                    container,
                    false
                )
        } else layout =
            inflater.inflate(2131624277, container, false)

        vendorList = layout.findViewById(R.id.tv_grp_list)

        // Declares that adapter changes never alter the RecyclerView's own size; its content
        // changes on every filter toggle and tab switch.
        vendorList.setHasFixedSize(true)
        vendorList.layoutManager = LinearLayoutManager(activity)

        vlMainLyt = layout.findViewById(R.id.tv_vl_main_lyt)
        pcButtonLyt = layout.findViewById(R.id.tv_btn_vl_layout)
        vlBack = layout.findViewById(R.id.ot_vl_back)
        vlTitle = layout.findViewById(R.id.tv_vl_title)
        btnVlConfirm = layout.findViewById(R.id.tv_btn_vl_confirm)
        btnVlAccept = layout.findViewById(R.id.tv_btn_vl_accept)
        btnVlReject = layout.findViewById(R.id.tv_btn_vl_reject)
        vlFilter = layout.findViewById(R.id.ot_vl_tv_filter)
        filterAlphabetAF = layout.findViewById(R.id.ot_tv_alphabet_a_f)
        filterAlphabetGL = layout.findViewById(R.id.ot_tv_alphabet_g_l)
        filterAlphabetMR = layout.findViewById(R.id.ot_tv_alphabet_m_r)
        filterAlphabetSZ = layout.findViewById(R.id.ot_tv_alphabet_s_z)
        buttonTab = layout.findViewById(R.id.tv_iab_tab)
        buttonDivider = layout.findViewById(R.id.ot_vl_button_div)
        tabButtonDivider = layout.findViewById(R.id.ot_vl_tab_button_div)
        btnClose = layout.findViewById(R.id.ot_tv_vl_close_button)
        vlCloseIcon = layout.findViewById(R.id.ot_tv_vl_close)
        vlCloseIconLabel = layout.findViewById(R.id.ot_tv_close_icon_text)
        focusRedirectorViewForRVItems = layout.findViewById(R.id.vl_focus_redirector)
        // These three redirector views are looked up by numeric resource id rather than through
        // R.id.
        leftFocusRedirectorViewForDetailsPage =
            layout.findViewById(2131429354)
        rightFocusRedirectorViewForDetailsPage =
            layout.findViewById(2131429355)
        filterFocusRedirectorView = layout.findViewById(2131429359)

        val talkBackEnabled: Boolean =
            TvAccessibilityUtils.isTalkBackEnabled(context)
        // With TalkBack on, the redirectors become visible, and left navigation from the three
        // bottom buttons and the tab button is pointed at the right-hand redirector, which
        // forwards focus to the selected filter or the tab button. With TalkBack off nothing
        // changes here, and the redirectors keep the visibility the layout gives them.
        when (talkBackEnabled) {
            true -> {
                focusRedirectorViewForRVItems.visibility = View.VISIBLE
                rightFocusRedirectorViewForDetailsPage.visibility = View.VISIBLE
                leftFocusRedirectorViewForDetailsPage.visibility = View.VISIBLE
                filterFocusRedirectorView.visibility = View.VISIBLE
                btnVlConfirm.nextFocusLeftId = rightFocusRedirectorViewForDetailsPage.id
                btnVlAccept.nextFocusLeftId = rightFocusRedirectorViewForDetailsPage.id
                btnVlReject.nextFocusLeftId = rightFocusRedirectorViewForDetailsPage.id
                buttonTab.nextFocusLeftId = rightFocusRedirectorViewForDetailsPage.id
            }

            false -> {
            }
        }
        // This fragment is the key and focus listener for every interactive control, including the
        // close button and close icon wired further down; onKey and onFocusChange tell them apart
        // by view id.
        vlBack.setOnKeyListener(this)
        btnVlReject.setOnKeyListener(this)
        btnVlAccept.setOnKeyListener(this)
        btnVlConfirm.setOnKeyListener(this)
        vlFilter.setOnKeyListener(this)
        filterAlphabetAF.setOnKeyListener(this)
        filterAlphabetGL.setOnKeyListener(this)
        filterAlphabetMR.setOnKeyListener(this)
        filterAlphabetSZ.setOnKeyListener(this)
        buttonTab.setOnKeyListener(this)

        // Focus Change Listeners
        vlBack.onFocusChangeListener = this
        btnVlReject.onFocusChangeListener = this
        btnVlAccept.onFocusChangeListener = this
        btnVlConfirm.onFocusChangeListener = this
        vlFilter.onFocusChangeListener = this
        filterAlphabetAF.onFocusChangeListener = this
        filterAlphabetGL.onFocusChangeListener = this
        filterAlphabetMR.onFocusChangeListener = this
        filterAlphabetSZ.onFocusChangeListener = this
        buttonTab.onFocusChangeListener = this
        btnClose.onFocusChangeListener = this
        btnClose.setOnKeyListener(this)
        vlCloseIcon.setOnKeyListener(this)
        vlCloseIcon.onFocusChangeListener = this

        // On entering the list area, focus jumps straight into the open detail page when the
        // current adapter has rows. Otherwise it goes to the first selected alphabet filter in
        // A_F, G_L, M_R, S_Z order, then to the filter icon if purpose filters are set, else to
        // the tab button. Example: an empty iab list with only G_L selected sends focus to
        // filterAlphabetGL, provided that button's text starts with "G".
        focusRedirectorViewForRVItems.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                when (vendorListType!!.equals("iab", ignoreCase = true)) {
                    true -> {
                        if (iabAdapter!!.itemCount != 0) {
                            vendorDetailTVFragment.requestFocusOnDetails()
                        } else {
                            when {
                                isFilterSelected(filterAlphabetAF) -> filterAlphabetAF.requestFocus()
                                isFilterSelected(filterAlphabetGL) -> filterAlphabetGL.requestFocus()
                                isFilterSelected(filterAlphabetMR) -> filterAlphabetMR.requestFocus()
                                isFilterSelected(filterAlphabetSZ) -> filterAlphabetSZ.requestFocus()
                                isFilterSelected(vlFilter) -> vlFilter.requestFocus()
                                else -> buttonTab.requestFocus()
                            }
                        }
                    }

                    false -> {
                        if (googleAdapter!!.itemCount != 0) {
                            googleVendorDetailTVFragment.requestFocusOnDetails()
                        } else {
                            when {
                                isFilterSelected(filterAlphabetAF) -> filterAlphabetAF.requestFocus()
                                isFilterSelected(filterAlphabetGL) -> filterAlphabetGL.requestFocus()
                                isFilterSelected(filterAlphabetMR) -> filterAlphabetMR.requestFocus()
                                isFilterSelected(filterAlphabetSZ) -> filterAlphabetSZ.requestFocus()
                                isFilterSelected(vlFilter) -> vlFilter.requestFocus()
                                else -> buttonTab.requestFocus()
                            }
                        }
                    }
                }
            }
        }

        // Uses the same fallback chain as the empty-list case above without looking at the list:
        // the first selected alphabet filter, then the filter icon when purpose filters are set,
        // otherwise the tab button.
        rightFocusRedirectorViewForDetailsPage.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                when {
                    isFilterSelected(filterAlphabetAF) -> filterAlphabetAF.requestFocus()
                    isFilterSelected(filterAlphabetGL) -> filterAlphabetGL.requestFocus()
                    isFilterSelected(filterAlphabetMR) -> filterAlphabetMR.requestFocus()
                    isFilterSelected(filterAlphabetSZ) -> filterAlphabetSZ.requestFocus()
                    isFilterSelected(vlFilter) -> vlFilter.requestFocus()
                    else -> buttonTab.requestFocus()
                }
            }
        }

        // Picks the first enabled bottom button in the order confirm, accept, reject; only when
        // all three are disabled does focus fall back to the tab button.
        leftFocusRedirectorViewForDetailsPage.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                when {
                    btnVlConfirm.isEnabled -> {
                        btnVlConfirm.requestFocus()
                    }

                    btnVlAccept.isEnabled -> {
                        btnVlAccept.requestFocus()
                    }

                    btnVlReject.isEnabled -> {
                        btnVlReject.requestFocus()
                    }

                    else -> {
                        buttonTab.requestFocus()
                    }
                }
            }
        }

        // When iabAdapter holds rows, focus passes to focusRedirectorViewForRVItems, whose own
        // listener forwards it once more; with no adapter or no rows, the tab button takes focus.
        filterFocusRedirectorView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (iabAdapter != null && iabAdapter!!.itemCount > 0) {
                    focusRedirectorViewForRVItems.requestFocus()
                } else {
                    buttonTab.requestFocus()
                }
            }
        }

        // Setting up color properties
        vendorListProperty?.let { vlPro ->
            val vlBg = vlPro.backgroundColor
            // Throws NullPointerException when the parsed vendor list has no filter property,
            // which aborts view creation because this call sits outside the try block.
            Objects.requireNonNull(vlPro.filterProperty)
            // Styling runs only when both vendorListProperty and pcProperty exist; with either
            // missing, every control keeps its layout defaults.
            pcProperty?.let { pcProp ->
                val confirmProp = pcProp.confirmMyChoiceProperty
                // The confirm button's background and text colours double as the unselected fill
                // and text colour for the alphabet filters and the filter icon.
                val vlFilterSelection = confirmProp.backgroundColor
                val vlFilterBorder = confirmProp.textColor
                // Button Properties
                TvUiUtils.applyButtonStyle(confirmProp, btnVlConfirm)
                var buttonProp = pcProp.acceptAllButtonProperty
                TvUiUtils.applyButtonStyle(buttonProp, btnVlAccept)

                buttonProp = pcProp.rejectAllButtonProperty
                TvUiUtils.applyButtonStyle(buttonProp, btnVlReject)

                // The tab button is styled exactly like the confirm button.
                TvUiUtils.applyButtonStyle(confirmProp, buttonTab)

                // Applying filter border colors for alphabets
                applyAlphabetColors(
                    pcProp,
                    vlFilterSelection,
                    vlFilterBorder
                )

                // Setting background to VL components
                vlMainLyt.setBackgroundColor(
                    com.bumptech.glide.c.a(
                        Color.BLACK, vlBg
                    )
                )
                pcButtonLyt.setBackgroundColor(
                    com.bumptech.glide.c.a(
                        Color.BLACK, vlBg
                    )
                )
                // The main layout and button row use the vendor list background, but the list
                // itself takes the background of pcProperty's selected colours.
                vendorList.setBackgroundColor(
                    com.bumptech.glide.c.a(
                        Color.BLACK,
                        pcProp.selectedColors.backgroundColor as String?
                    )
                )

                // The close button property drives three controls: the close icon, its text label
                // and the text close button.
                val theme = pcProp.closeButtonProperty

                vlTitle.setTextColor(
                    com.bumptech.glide.c.a(
                        Color.GRAY,
                        pcProperty?.textProperty?.textColor
                    )
                )

                // Filter Dividers color
                buttonDivider.setBackgroundColor(
                    com.bumptech.glide.c.a(
                        Color.GRAY,
                        pcProperty?.textProperty?.textColor
                    )
                )

                tabButtonDivider.setBackgroundColor(
                    com.bumptech.glide.c.a(
                        Color.GRAY,
                        pcProperty?.textProperty?.textColor
                    )
                )

                // X on top component
                TvUiUtils.applyIconTint(
                    false,
                    confirmProp,
                    vlCloseIcon,
                    pcProperty?.textProperty?.textColor
                )
                // Close icon visibility comes from the close button theme
                vlCloseIcon.visibility = theme.closeIcon.visibility
                // Close label follows the close icon visibility
                vlCloseIconLabel.visibility = vlCloseIcon.visibility
                // The label text and content description are replaced only when the icon is
                // visible and the label is non-empty; otherwise the layout's text stays.
                val closeText = theme.closeIcon.label()
                if (vlCloseIcon.visibility == View.VISIBLE) {
                    if (closeText.isNotEmpty()) {
                        vlCloseIcon.contentDescription = closeText
                        vlCloseIconLabel.text = closeText
                    }
                }

                // Back icon chevron
                TvUiUtils.applyIconTint(
                    false,
                    confirmProp,
                    vlBack,
                    pcProperty?.textProperty?.textColor
                )
                // The back chevron is always shown and announced with the close icon label,
                // whatever the close icon's own visibility.
                vlBack.visibility = View.VISIBLE
                vlBack.contentDescription = pcProp.closeIconProperty.label()
                vlCloseIconLabel.setTextColor(
                    com.bumptech.glide.c.a(
                        Color.GRAY,
                        pcProperty?.textProperty?.textColor
                    )
                )

                // Close button properties
                val btnCloseText = theme.buttonProperty.text
                // The text close button appears only when the close button property has text.
                // showAsLink chooses link styling over the vendor list background instead of the
                // normal button style. Without text, the button keeps its layout visibility.
                if (!OTInternalUtils.isNullOrEmpty(
                        btnCloseText
                    )
                ) {
                    btnClose.text = btnCloseText
                    btnClose.visibility = View.VISIBLE
                    if (!theme.showAsLink) {
                        buttonProp = theme.buttonProperty
                        TvUiUtils.applyButtonStyle(buttonProp, btnClose)
                    } else {
                        val filledColor = theme.buttonProperty.textColor
                        TvUiUtils.applyLinkStyle(btnClose, filledColor, vlBg)
                    }
                }
            }
        }

        // Everything from here on sits inside a try that catches JSONException from list setup;
        // the handler only logs, so the layout is still returned.
        try {
            // The divider above the bottom buttons is shown unless both accept and reject are GONE
            // at this point; return@run leaves only the run block, not onCreateView.
            run {
                vlTitle.visibility = View.VISIBLE
                if (btnVlAccept.visibility == View.GONE && btnVlReject.visibility == View.GONE) {
                    this.buttonDivider.visibility = View.GONE
                    return@run
                }
                this.buttonDivider.visibility = View.VISIBLE
            }

            val ottDataPreferences: SharedPreferences = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER",
                Context.MODE_PRIVATE
            )

            // This second resolution decides which file supplies OT_GOOGLE_VENDORS_ENABLED_STATE.
            // flowType becomes 1 in either multi-profile branch and stays 0 otherwise, and
            // flowType alone, not a null check on the profile objects, chooses the file at
            // otSharedPreferences.
            val ottProfilePreferences: SharedPreferences?
            val ottProfilePrefs: SharedPreferences?
            var flowType = 0
            OTLogger.log(6, "OTCMP", "OTT_DEFAULT_USER called with cmp flow, check the flow")
            val isCmpFlow = CmpConfig.isCmpFlow
            if (isCmpFlow && com.bumptech.glide.c.e(
                    (if (isCmpFlow) OTPreferenceFile(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                    else OTPreferenceFile(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)).sharedPreferences()
                        .getString("OT_ENABLE_MULTI_PROFILE", false.toString())
                )
            ) {
                flowType = 1
                // Here the profile id comes from the OTT default user file, not from the cmp
                // default user file used in onCreate.
                val activeprofileId = ottDataPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.log(3, "OTCMP", "activeprofileId = $activeprofileId")
                ottProfilePrefs = ProfileSharedPreferences(
                    context, ottDataPreferences, activeprofileId, 0
                )
                ottProfilePreferences = null
            } else if (com.bumptech.glide.c.e(
                    (if (CmpConfig.isCmpFlow) OTPreferenceFile(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                    else OTPreferenceFile(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)).sharedPreferences()
                        .getString("OT_ENABLE_MULTI_PROFILE", false.toString())
                )
            ) {
                flowType = 1
                val activeprofileId = ottDataPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                ottProfilePreferences = ProfileSharedPreferences(
                    context, ottDataPreferences, activeprofileId, 1
                )
                ottProfilePrefs = null
            } else {
                ottProfilePreferences = null
                ottProfilePrefs = null
            }

            val dataPreferences: SharedPreferences = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                Context.MODE_PRIVATE
            )
            val isCmpFlowForProfile = CmpConfig.isCmpFlow
            run {
                if (isCmpFlowForProfile) {
                    val defaultUserFile = if (isCmpFlowForProfile) {
                        OTPreferenceFile(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                    } else {
                        OTPreferenceFile(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)
                    }
                    if (com.bumptech.glide.c.e(
                            defaultUserFile.sharedPreferences()
                                .getString("OT_ENABLE_MULTI_PROFILE", false.toString())
                        )
                    ) {
                        val activeprofileId = dataPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.log(3, "OTCMP", "activeprofileId = $activeprofileId")
                        // storageNameFor may return null, in which case the default storage name
                        // completes the per-profile file name.
                        val profileStorage = ProfileStorage(context)
                        val storageName = profileStorage.storageNameFor(activeprofileId)
                        val sourcePreferences: SharedPreferences = context.getSharedPreferences(
                            "com.lansano.otpublishers.headless.preference.OT_CMP_USER." +
                                (storageName ?: profileStorage.defaultStorageName()),
                            Context.MODE_PRIVATE
                        )
                        dataPreferences.edit()
                        sourcePreferences.edit()
                        return@run
                    }
                }
                if (com.bumptech.glide.c.e(
                        (if (CmpConfig.isCmpFlow) OTPreferenceFile(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                        else OTPreferenceFile(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)).sharedPreferences()
                            .getString("OT_ENABLE_MULTI_PROFILE", false.toString())
                    )
                ) {
                    val activeProfileId = dataPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                    val profileStorage = ProfileStorage(context)
                    val storageName = profileStorage.storageNameFor(activeProfileId)
                    // In the non-cmp branch the per-profile file name uses the OTT_USER_ prefix
                    // instead of OT_CMP_USER., with the same fallback to the default storage name.
                    val sourcePreferences: SharedPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference.OTT_USER_" +
                            (storageName ?: profileStorage.defaultStorageName()),
                        Context.MODE_PRIVATE
                    )
                    dataPreferences.edit()
                    sourcePreferences.edit()
                }
            }

            // Example: a cmp flow with multi-profile on sets flowType to 1 and picks
            // ottProfilePrefs; a non-cmp flow with it on picks ottProfilePreferences; with it off,
            // flowType stays 0 and the plain OTT default user file is read.
            val otSharedPreferences: SharedPreferences? = if (CmpConfig.isCmpFlow && flowType != 0) {
                //cmp flow
                ottProfilePrefs
            } else if (flowType != 0) {
                //ott flow
                ottProfilePreferences
            } else {
                ottDataPreferences
            }
            otSharedPreferences!!.apply {
                // The tab button and its divider are shown only when
                // OT_GOOGLE_VENDORS_ENABLED_STATE is true. A missing key counts as false, so by
                // default only the list named by vendorListType can be reached.
                if (!getBoolean("OT_GOOGLE_VENDORS_ENABLED_STATE", false)) {
                    buttonTab.visibility = View.GONE
                    this@TvVendorListFragment.tabButtonDivider.visibility = View.GONE
                } else {
                    // Show those views in all other cases
                    buttonTab.visibility = View.VISIBLE
                    this@TvVendorListFragment.tabButtonDivider.visibility = View.VISIBLE
                }
            }

            // Pointing up-navigation at the back button itself keeps focus there when up is
            // pressed on it.
            vlBack.nextFocusUpId = vlBack.id
            // vendorListType is "iab" unless it was changed before the view was created, so
            // normally only the iab list is built here; a value matching neither string builds no
            // list.
            if ("iab".equals(vendorListType, ignoreCase = true)) {
                setupIabVendorList()
            }
            if ("google".equals(vendorListType, ignoreCase = true)) {
                setupGoogleVendorList()
            }
        } catch (e: JSONException) {
            com.google.android.gms.internal.ads.a_2.h("error while populating VL fields", e, 6, "TVVendorList")
        }
        return layout
    }

    /**
     * Adds accessibility on top of the built view: content descriptions for the filters, one
     * accessibility delegate per control, initial focus on the back chevron and, on matching TV
     * devices, a spoken announcement of the title. Nothing here runs when TvAccessibilityUtils
     * returns no accessibility manager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (TvAccessibilityUtils.getAccessibilityManager(context) != null) {
            ViewCompat.setAccessibilityHeading(vlTitle, true)
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            // isAmazonTv requires both the television UI mode and a matching manufacturer string;
            // it is passed to each description helper below.
            val isAmazonTv = uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION &&
                Build.MANUFACTURER.equals("Amazon", ignoreCase = true)
            val filterLabel = pcProperty?.filterLabel
            // Falls back to the literal "Selected" when pcProperty has no selected label.
            val selectedLabel = pcProperty?.selectedLabel ?: "Selected"
            // Descriptions are computed from focus and selection at this moment, and
            // applyFocusStyle rebuilds them whenever a filter gains or loses focus. With no filter
            // label, the alphabet buttons keep their existing descriptions.
            if (filterLabel != null) {
                filterAlphabetAF.contentDescription = TvAccessibilityUtils.getAlphabetFilterDescription(
                    filterLabel, "A_F", isAmazonTv, filterAlphabetAF.isFocused,
                    isFilterSelected(filterAlphabetAF), selectedLabel
                )
                filterAlphabetGL.contentDescription = TvAccessibilityUtils.getAlphabetFilterDescription(
                    filterLabel, "G_L", isAmazonTv, filterAlphabetGL.isFocused,
                    isFilterSelected(filterAlphabetGL), selectedLabel
                )
                filterAlphabetMR.contentDescription = TvAccessibilityUtils.getAlphabetFilterDescription(
                    filterLabel, "M_R", isAmazonTv, filterAlphabetMR.isFocused,
                    isFilterSelected(filterAlphabetMR), selectedLabel
                )
                filterAlphabetSZ.contentDescription = TvAccessibilityUtils.getAlphabetFilterDescription(
                    filterLabel, "S_Z", isAmazonTv, filterAlphabetSZ.isFocused,
                    isFilterSelected(filterAlphabetSZ), selectedLabel
                )
            }
            val filterIconLabel = pcProperty?.filterIconDescription
            vlFilter.contentDescription = if (filterIconLabel != null) {
                TvAccessibilityUtils.getFilterIconDescription(
                    filterIconLabel, isAmazonTv, vlFilter.isFocused,
                    isFilterSelected(vlFilter), selectedLabel
                )
            } else {
                null
            }
            // isSelected on the icon mirrors whether any purpose filter is set.
            vlFilter.isSelected = isFilterSelected(vlFilter)
            // Posting delays the focus request until the current message has finished, so initial
            // focus lands on the back chevron once the view is attached.
            vlBack.post { vlBack.requestFocus() }
            vlBack.contentDescription = pcProperty?.closeIconProperty?.label()
            // Every interactive control receives its own VendorListAccessibilityDelegate, told
            // apart only by the integer passed with it.
            vlBack.accessibilityDelegate = VendorListAccessibilityDelegate(this, 11)
            btnVlAccept.accessibilityDelegate = VendorListAccessibilityDelegate(this, 4)
            btnVlReject.accessibilityDelegate = VendorListAccessibilityDelegate(this, 5)
            btnVlConfirm.accessibilityDelegate = VendorListAccessibilityDelegate(this, 6)
            btnClose.accessibilityDelegate = VendorListAccessibilityDelegate(this, 7)
            vlCloseIcon.accessibilityDelegate = VendorListAccessibilityDelegate(this, 8)
            buttonTab.accessibilityDelegate = VendorListAccessibilityDelegate(this, 9)
            filterAlphabetAF.accessibilityDelegate = VendorListAccessibilityDelegate(this, 10)
            filterAlphabetGL.accessibilityDelegate = VendorListAccessibilityDelegate(this, 0)
            filterAlphabetMR.accessibilityDelegate = VendorListAccessibilityDelegate(this, 1)
            filterAlphabetSZ.accessibilityDelegate = VendorListAccessibilityDelegate(this, 2)
            vlFilter.accessibilityDelegate = VendorListAccessibilityDelegate(this, 3)

            // The announcement text is the title, a period and a space, then the page description:
            // a title "Vendors" and a description "Manage choices" give "Vendors. Manage choices".
            // The event is sent only when the accessibility service reports itself enabled.
            val modeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            if (modeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION &&
                Build.MANUFACTURER.equals("Amazon", ignoreCase = true)
            ) {
                // Announce the page title and description on Amazon TV devices
                val accessibilityManager =
                    (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
                        .takeIf { it.isEnabled }
                if (accessibilityManager != null) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    val builder = StringBuilder()
                    ViewCompat.setAccessibilityHeading(vlTitle, true)
                    builder.append(vlTitle.text)
                    builder.append(". ")
                    builder.append(pcProperty?.pageDescription)
                    event.contentDescription = builder
                    event.text.add(builder)
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }
        }
    }

    /**
     * Restores the resting look of the four alphabet filters and the filter icon. A non-empty
     * confirm border colour selects the bordered style, in which the alphabets are always drawn
     * unselected and only the icon shows its real selection. Otherwise applyButtonColors tints
     * each control from vlFilterSelection and vlFilterBorder. It is called from onCreateView and
     * after each tab switch.
     */
    fun applyAlphabetColors(
        pcProp: PcUIProperty, vlFilterSelection: String?,
        vlFilterBorder: String?
    ) {
        val hasSelectedFilterColor: String? = pcProp.confirmMyChoiceProperty
            .borderColor
            .takeUnless { it.isNullOrEmpty() }

        if (hasSelectedFilterColor != null) {
            TvUiUtils.applyBorderedStyle(
                false,
                filterAlphabetAF,
                false, pcProp.confirmMyChoiceProperty, pcProp.selectedColors
            )
            TvUiUtils.applyBorderedStyle(
                false,
                filterAlphabetGL,
                false, pcProp.confirmMyChoiceProperty, pcProp.selectedColors
            )
            TvUiUtils.applyBorderedStyle(
                false,
                filterAlphabetMR,
                false, pcProp.confirmMyChoiceProperty, pcProp.selectedColors
            )
            TvUiUtils.applyBorderedStyle(
                false,
                filterAlphabetSZ,
                false, pcProp.confirmMyChoiceProperty, pcProp.selectedColors
            )

            TvUiUtils.applyBorderedStyle(
                false,
                vlFilter,
                isFilterSelected(vlFilter), pcProp.confirmMyChoiceProperty, pcProp.selectedColors
            )
        } else {
            applyButtonColors(
                vlFilterSelection,
                vlFilterBorder,
                filterAlphabetAF,
                pcProp
            )
            applyButtonColors(
                vlFilterSelection,
                vlFilterBorder,
                filterAlphabetGL,
                pcProp
            )
            applyButtonColors(
                vlFilterSelection,
                vlFilterBorder,
                filterAlphabetMR,
                pcProp
            )
            applyButtonColors(
                vlFilterSelection,
                vlFilterBorder,
                filterAlphabetSZ,
                pcProp
            )
            applyButtonColors(
                vlFilterSelection,
                vlFilterBorder,
                vlFilter,
                pcProp
            )
        }
    }

    /**
     * Tints a filter control with a fill colour and a foreground colour, and does nothing when
     * either colour is null. A Button gets vlFilterSelection as its background and vlFilterBorder
     * as its text colour. An ImageButton first has its background tinted; when purpose filters are
     * active, the selected colours then override both fill and icon, otherwise only the icon is
     * tinted with vlFilterBorder. toggleAlphabetFilter passes the selected colours in, which is
     * how a selected alphabet button gets its look.
     */
    fun applyButtonColors(
        vlFilterSelection: String?,
        vlFilterBorder: String?,
        view: View,
        pcProp: PcUIProperty
    ) {
        if (vlFilterSelection != null && vlFilterBorder != null) {
            // Background
            view.background.setTint(
                com.bumptech.glide.c.a(
                    Color.BLACK,
                    vlFilterSelection
                )
            )

            // Item text
            if (view is Button) {
                view.setTextColor(
                    com.bumptech.glide.c.a(
                        Color.GRAY,
                        vlFilterBorder
                    )
                )
            } else if (view is ImageButton) {
                // Selected filter icon uses the selected colors
                if (isFilterSelected(view)) {
                    val selectedItemTextColor: String? = pcProp.selectedColors.selectedTextColor as String?
                    val selectedItemSelectColor: String? = pcProp.selectedColors.selectedBackgroundColor as String?
                    view.background.setTint(
                        com.bumptech.glide.c.a(
                            Color.BLACK,
                            selectedItemSelectColor
                        )
                    )
                    ImageViewCompat.setImageTintList(
                        view,
                        ColorStateList.valueOf(
                            com.bumptech.glide.c.a(
                                Color.GRAY,
                                selectedItemTextColor
                            )
                        )
                    )
                } else ImageViewCompat.setImageTintList(
                    view, ColorStateList.valueOf(
                        com.bumptech.glide.c.a(
                            Color.GRAY,
                            vlFilterBorder
                        )
                    )
                )
            }
        }
    }

    /**
     * Stretches the dialog window to full width and height, anchored to the end edge, sets its
     * window animation by numeric style id and paints the decor view with pcProperty's background
     * colour after TvUiUtils.formatColor. Returns early when the fragment has no dialog, and skips
     * the background step when pcProperty or its backgroundColor is null.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return

        val window = dialog.window
        window?.let {
            val params = it.attributes
            params.gravity = Gravity.END
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setWindowAnimations(2132148721)

            pcProperty?.let { pcP ->
                pcP.backgroundColor?.let { vl_bg ->
                    val vendorBg = TvUiUtils.formatColor(vl_bg)
                    it.decorView.setBackgroundColor(
                        com.bumptech.glide.c.a(
                            Color.BLACK,
                            vendorBg
                        )
                    )
                }
            }
        }
    }

    override fun onItemClick(vendorMode: String, isChecked: Boolean) {
    }

    /**
     * Restyles whichever control gained or lost focus; each id check is independent and at most
     * one of them matches. The bottom buttons and the tab button use
     * TvUiUtils.applyButtonFocusStyle with their own property. The alphabet filters and the filter
     * icon go through applyFocusStyle, so their selected state and spoken description stay
     * correct. The back and close icons are re-tinted with the confirm property and the text
     * colour.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v.id == R.id.tv_btn_vl_confirm) {
            TvUiUtils.applyButtonFocusStyle(
                hasFocus,
                btnVlConfirm,
                pcProperty?.confirmMyChoiceProperty
            )
        }
        if (v.id == R.id.tv_btn_vl_reject) {
            TvUiUtils.applyButtonFocusStyle(
                hasFocus,
                btnVlReject,
                pcProperty?.rejectAllButtonProperty
            )
        }
        if (v.id == R.id.tv_btn_vl_accept) {
            TvUiUtils.applyButtonFocusStyle(
                hasFocus,
                btnVlAccept,
                pcProperty?.acceptAllButtonProperty
            )
        }
        if (v.id == R.id.ot_tv_alphabet_a_f) {
            pcProperty?.let { pcProp ->
                pcProp.confirmMyChoiceProperty?.let {
                    applyFocusStyle(
                        hasFocus,
                        filterAlphabetAF,
                        it
                    )
                }
            }
        }
        if (v.id == R.id.ot_tv_alphabet_g_l) {
            pcProperty?.let { pcProp ->
                pcProp.confirmMyChoiceProperty?.let {
                    applyFocusStyle(
                        hasFocus,
                        filterAlphabetGL,
                        it
                    )
                }
            }
        }
        if (v.id == R.id.ot_tv_alphabet_m_r) {
            pcProperty?.let { pcProp ->
                pcProp.confirmMyChoiceProperty?.let {
                    applyFocusStyle(
                        hasFocus,
                        filterAlphabetMR,
                        it
                    )
                }
            }
        }
        if (v.id == R.id.ot_tv_alphabet_s_z) {
            pcProperty?.let { pcProp ->
                pcProp.confirmMyChoiceProperty?.let {
                    applyFocusStyle(
                        hasFocus,
                        filterAlphabetSZ,
                        it
                    )
                }
            }
        }
        if (v.id == R.id.tv_iab_tab) {
            pcProperty?.let { pcProp ->
                pcProp.confirmMyChoiceProperty?.let {
                    TvUiUtils.applyButtonFocusStyle(
                        hasFocus,
                        buttonTab,
                        it
                    )
                }
            }
        }
        if (v.id == R.id.ot_vl_tv_filter) {
            pcProperty?.let { pcProp ->
                pcProp.confirmMyChoiceProperty?.let {
                    applyFocusStyle(
                        hasFocus,
                        vlFilter,
                        it
                    )
                }
            }
        }
        if (v.id == R.id.ot_vl_back) {
            pcProperty?.let { pcProp ->

                pcProp.confirmMyChoiceProperty?.let {
                    TvUiUtils.applyIconTint(
                        hasFocus,
                        it,
                        vlBack,
                        pcProp.textProperty?.textColor
                    )
                }
            }
        }
        // The text close button follows the same showAsLink choice as in onCreateView: link focus
        // style with its resolved text colour over the page background, otherwise the button focus
        // style. The button focus style also runs, with a null property, when pcProperty or its
        // close button property is missing.
        if (v.id == R.id.ot_tv_vl_close_button) {
            val btnCloseProp = pcProperty?.closeButtonProperty
            val closeAllButtonProp = btnCloseProp?.buttonProperty
            if (btnCloseProp != null && btnCloseProp.showAsLink) {
                closeAllButtonProp?.let {
                    TvUiUtils.applyLinkFocusStyle(
                        hasFocus,
                        btnClose,
                        it,
                        it.resolveTextColor(),
                        pcProperty?.backgroundColor
                    )
                }
            } else TvUiUtils.applyButtonFocusStyle(
                hasFocus,
                btnClose,
                closeAllButtonProp
            )
        }

        if (v.id == R.id.ot_tv_vl_close) {
            pcProperty?.let { pcProp ->
                pcProp.confirmMyChoiceProperty?.let {
                    TvUiUtils.applyIconTint(
                        hasFocus,
                        it,
                        vlCloseIcon,
                        pcProp.textProperty?.textColor
                    )
                }
            }
        }
    }

    /**
     * Dispatches remote keys by view id and by the action code that TvUiUtils.getKeyAction derives
     * from keyCode and keyEvent. The handlers for back, confirm, accept, reject, the filter icon,
     * the close button, the close icon and the action-24 case return true and consume the event.
     * The alphabet filters and the tab button run their handler but fall through to false, so the
     * event continues to the view's own handling.
     */
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Action 21 on the back chevron closes the whole sheet.
        if ((view.id == R.id.ot_vl_back) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            vlBack.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            dismiss()
            return true
        }
        // Confirm is matched before the action-24 block below; the two blocks test different
        // action codes, so confirm keeps both behaviours.
        if ((view.id == R.id.tv_btn_vl_confirm) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            handleConsentAction(33, "VendorList - Confirm")
            return true
        }
        // Key action 24 on any of the three bottom buttons is always consumed. It moves focus into
        // the details pane only while onDetailsShown has set detailsOpened and onDetailsDismissed
        // has not cleared it; otherwise, it just redraws the current adapter.
        if ((view.id == R.id.tv_btn_vl_accept || view.id == R.id.tv_btn_vl_reject || view.id == R.id.tv_btn_vl_confirm) &&
            TvUiUtils.getKeyAction(keyCode, keyEvent) == 24
        ) {
            // Moves focus into the opened details page, otherwise refreshes the list
            if (detailsOpened) {
                if ("iab".equals(vendorListType, ignoreCase = true)) {
                    vendorDetailTVFragment.requestFocusOnDetails()
                }
                if ("google".equals(vendorListType, ignoreCase = true)) {
                    googleVendorDetailTVFragment.requestFocusOnDetails()
                }
            } else {
                if ("iab".equals(vendorListType, ignoreCase = true)) {
                    iabAdapter?.notifyDataSetChanged()
                }
                if ("google".equals(vendorListType, ignoreCase = true)) {
                    googleAdapter?.notifyDataSetChanged()
                }
            }
            return true
        }
        // Accept and reject pass their own event codes and labels to handleConsentAction, which
        // prefers listener over TvUiUtils.
        if ((view.id == R.id.tv_btn_vl_accept) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            handleConsentAction(31, "VendorList - Allow All")
            return true
        } else if ((view.id == R.id.tv_btn_vl_reject) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            handleConsentAction(32, "VendorList - Reject All")
            return true
        } else if ((view.id == R.id.ot_vl_tv_filter) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            openVendorFilter()
            return true
        } else if ((view.id == R.id.ot_tv_vl_close_button) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            // The two close controls always call TvUiUtils.handleVendorListAction directly, even
            // when listener is set, unlike accept, reject and confirm.
            TvUiUtils.handleVendorListAction(
                activity, sdk,
                eventListener, "VENDOR_LIST_CONTINUE_WITHOUT_ACCEPTING",
                dataUtils
            )
            return true
        } else if ((view.id == R.id.ot_tv_vl_close) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            TvUiUtils.handleVendorListAction(
                activity, sdk,
                eventListener, "VENDOR_LIST_CLOSE",
                dataUtils
            )
            return true
        } else if ((view.id == R.id.ot_tv_alphabet_a_f) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            // The alphabet toggles switch the range and refilter the list, then still return false
            // at the end of onKey.
            toggleAlphabetFilter(filterAlphabetAF, "A_F")
        }

        if ((view.id == R.id.ot_tv_alphabet_g_l) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            toggleAlphabetFilter(filterAlphabetGL, "G_L")
        }

        if ((view.id == R.id.ot_tv_alphabet_m_r) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            toggleAlphabetFilter(filterAlphabetMR, "M_R")
        }

        if ((view.id == R.id.ot_tv_alphabet_s_z) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            toggleAlphabetFilter(filterAlphabetSZ, "S_Z")
        }

        // Swaps between the iab and google lists, clearing the alphabet selection on the way.
        if ((view.id == R.id.tv_iab_tab) && TvUiUtils.getKeyAction(keyCode, keyEvent) == 21) {
            switchVendorListType()
        }
        return false
    }

    /**
     * Receives key actions forwarded by the adapters: 24 redraws the adapter for the current type,
     * and 22 moves focus to the confirm button. Both checks run independently, and any other
     * action is ignored.
     */
    override fun onItemKeyEvent(keyAction: Int) {
        if (keyAction == 24) {
            if ("iab".equals(vendorListType, ignoreCase = true)) {
                iabAdapter?.notifyDataSetChanged()
            }
            if ("google".equals(vendorListType, ignoreCase = true)) {
                googleAdapter?.notifyDataSetChanged()
            }
        }

        if (keyAction == 22) {
            btnVlConfirm.requestFocus()
        }
    }

    /**
     * Opens the purpose filter dialog as a child of this fragment. The dialog receives this
     * fragment as its listener and the same purposeFilters map instance, not a copy. The vendor
     * list and pc properties are written to TvVendorFilterFragment companion properties, which
     * every instance of that class shares.
     */
    fun openVendorFilter() {
        val frag = TvVendorFilterFragment()
        val bundle = Bundle()
        bundle.putString("TV_PC_CONTENT", "OT_VENDOR_FILTER")
        frag.arguments = bundle
        frag.listener = this
        frag.selectedFilters = purposeFilters
        TvVendorFilterFragment.vendorListProperty = vendorListProperty
        TvVendorFilterFragment.pcProperty = pcProperty
        frag.show(childFragmentManager, "OT_VENDOR_FILTER")
    }

    /**
     * Builds a fresh iab adapter, filters it, attaches it and then updates the header. The filter
     * icon takes its visibility from filterIconProperty, or VISIBLE if that is absent; the title
     * becomes "<title> - <iab tab label>"; the tab button is labelled with the google tab label,
     * as the destination of a switch. Nothing happens, not even the detail page, unless both
     * vendorUtils and sdk are set.
     */
    fun setupIabVendorList() {
        val utils = vendorUtils
        val headlessSDK = sdk
        if (utils != null && headlessSDK != null) {

            // initialize IAB Vendor Adapter
            iabAdapter = IabVendorAdapter(
                utils, this, headlessSDK, isVendorsByPurpose, purposeFilters, context
            )

            iabAdapter!!.vendorUtils = utils
            iabAdapter!!.pcProperty = pcProperty
            iabAdapter!!.filterVendorList()

            vendorList.adapter = iabAdapter

            // set adapter and show IAB Vendor List tab
            vlFilter.visibility = vendorListProperty?.filterIconProperty?.visibility ?: View.VISIBLE
            // Example: title "Partners" and iab tab label "List A" give "Partners - List A".
            vlTitle.text = String.format(
                "%s - %s",
                *arrayOf<Any?>(vendorListProperty?.title, vendorListProperty?.iabTabLabel)
            )
            buttonTab.text = vendorListProperty?.googleTabLabel
            pcProperty?.let {
                if (it.confirmMyChoiceProperty != null) {
                    TvUiUtils.applyButtonFocusStyle(
                        false,
                        buttonTab,
                        it.confirmMyChoiceProperty
                    )
                }
            }

            // Opens the first vendor's details, so the detail pane is filled as soon as the list
            // has data.
            setupIabVendorListData()
        }
    }

    /**
     * Counterpart of setupIabVendorList for the google list: the filter icon is hidden, so purpose
     * filtering is reachable only on the iab list, the title uses the google tab label, and the
     * tab button offers the iab label.
     */
    fun setupGoogleVendorList() {
        val utils = vendorUtils
        val headlessSDK = sdk
        if (utils != null && headlessSDK != null) {
            // initialize Google Vendor Adapter on VL load
            googleAdapter = GoogleVendorAdapter(
                utils, this, headlessSDK, context
            )

            googleAdapter!!.vendorUtils = utils
            googleAdapter!!.pcProperty = pcProperty
            googleAdapter!!.filterVendorList()

            vendorList.adapter = googleAdapter

            // set adapter and show Google Vendor List tab
            vlFilter.visibility = View.GONE
            vlTitle.text = String.format(
                "%s - %s",
                *arrayOf<Any?>(vendorListProperty?.title, vendorListProperty?.googleTabLabel)
            )
            buttonTab.text = vendorListProperty?.iabTabLabel
            pcProperty?.let {
                if (it.confirmMyChoiceProperty != null) {
                    TvUiUtils.applyButtonFocusStyle(
                        false,
                        buttonTab,
                        it.confirmMyChoiceProperty
                    )
                }
            }

            // open first vendor on VL open
            val firstVendorJsonObj: JSONObject? = sdk?.getVendorListUI("google")
            // The first key of the google vendor JSON, in the object's own key order, is opened at
            // position 0; an empty or missing object opens nothing.
            if (firstVendorJsonObj != null && firstVendorJsonObj.length() > 0) {
                val firstVendorId: String = firstVendorJsonObj.names()!!.getString(0)
                openVendorDetails(0, firstVendorId)
            }
        }
    }

    /**
     * Appends a placeholder row marked IS_EMPTY_OBJECT, so an empty filter result still shows one
     * line carrying the empty-list text. When that text is null, org.json's put removes the name
     * key, leaving only the marker. A JSONException is logged, and the object, possibly only
     * partly filled, is still added.
     */
    fun addEmptyFilterItem(filteredList: ArrayList<Any?>) {
        val jsonObject = JSONObject()
        try {
            jsonObject.apply {
                put("name", vendorListProperty?.emptyListProperty?.text as String?)
                put("IS_EMPTY_OBJECT", true)
            }
        } catch (jsonException: JSONException) {
            CmpDataHelper.logException("JSONException : ", jsonException, 3, "TvSDKListFilter")
        }
        // Add the JSONObject to the filteredList
        filteredList.add(jsonObject)
    }

    /**
     * Styles an alphabet filter or the filter icon after a focus change. With accessibility
     * enabled, it first rebuilds the content description: a Button uses its own text as the range
     * name, and an ImageButton always reports vlFilter's selection. Colours then follow this
     * order: when focused, the bordered style if btnProp has a border colour, else the focus
     * colours; when unfocused, the selected colours for a selected view and btnProp's default
     * colours otherwise, again bordered whenever a border colour exists.
     */
    fun applyFocusStyle(
        hasFocus: Boolean, view: View?,
        btnProp: ButtonProperty
    ) {
        // Content descriptions for screen readers
        if (TvAccessibilityUtils.isAccessibilityEnabled(context)) {
            if (view is Button) {
                val filterLabel = pcProperty?.filterLabel
                val fullName: String? = if (filterLabel != null) {
                    TvAccessibilityUtils.getAlphabetFilterDescription(
                        filterLabel,
                        view.text.toString(), true, hasFocus, isFilterSelected(view),
                        pcProperty?.selectedLabel ?: "Selected"
                    )
                } else {
                    null
                }
                view.contentDescription = fullName
            } else if (view is ImageButton) {
                val filterIconLabel = pcProperty?.filterIconDescription
                val filterIconDescription: String? =
                    if (filterIconLabel != null) {
                        TvAccessibilityUtils.getFilterIconDescription(
                            filterIconLabel,
                            true, hasFocus, isFilterSelected(vlFilter),
                            pcProperty?.selectedLabel ?: "Selected"
                        )
                    } else {
                        null
                    }
                view.contentDescription = filterIconDescription
            }
        }

        // Example: filterAlphabetGL with G_L selected and no border colour loses focus;
        // isFilterSelected is true, so its fill becomes selectedBackgroundColor and its text
        // selectedTextColor instead of btnProp's plain colours.
        if (hasFocus) {
            // A border colour takes precedence over focus colours; when there is no border colour
            // and the two focus colours are not both set, gaining focus changes nothing.
            if (!OTInternalUtils.isNullOrEmpty(btnProp.borderColor) && view != null
            ) {
                TvUiUtils.applyBorderedStyle(
                    true, view, false,
                    pcProperty?.confirmMyChoiceProperty,
                    pcProperty?.selectedColors
                )
            } else if (!OTInternalUtils.isNullOrEmpty(btnProp.focusBackgroundColor) &&
                !OTInternalUtils.isNullOrEmpty(btnProp.focusTextColor)
            ) {
                view?.background?.setTint(
                    com.bumptech.glide.c.a(
                        Color.GREEN,
                        btnProp.focusBackgroundColor
                    )
                )
                if (view is Button) {
                    view.setTextColor(
                        com.bumptech.glide.c.a(
                            Color.GRAY,
                            btnProp.focusTextColor
                        )
                    )
                } else if (view is ImageButton) {
                    ImageViewCompat.setImageTintList(
                        view,
                        ColorStateList.valueOf(
                            com.bumptech.glide.c.a(
                                Color.GRAY,
                                btnProp.focusTextColor
                            )
                        )
                    )
                }
            }
        } else if (view != null) {
            if (isFilterSelected(view)) {
                // apply select colors for selected alphabet filter
                if (!OTInternalUtils.isNullOrEmpty(btnProp.borderColor)) {
                    TvUiUtils.applyBorderedStyle(
                        false, view, true,
                        pcProperty?.confirmMyChoiceProperty,
                        pcProperty?.selectedColors
                    )
                } else {
                    view.background?.setTint(
                        com.bumptech.glide.c.a(
                            Color.GREEN,
                            pcProperty?.selectedColors?.selectedBackgroundColor as String?
                        )
                    )
                    if (view is Button) {
                        view.setTextColor(
                            com.bumptech.glide.c.a(
                                Color.GRAY,
                                pcProperty?.selectedColors?.selectedTextColor as String?
                            )
                        )
                    } else if (view is ImageButton) {
                        ImageViewCompat.setImageTintList(
                            view,
                            ColorStateList.valueOf(
                                com.bumptech.glide.c.a(
                                    Color.GRAY,
                                    pcProperty?.selectedColors?.selectedTextColor as String?
                                )
                            )
                        )
                    }
                }
            } else {
                // apply default colors for unselected item
                if (!OTInternalUtils.isNullOrEmpty(btnProp.borderColor)) {
                    TvUiUtils.applyBorderedStyle(
                        false, view, false,
                        pcProperty?.confirmMyChoiceProperty,
                        pcProperty?.selectedColors
                    )
                } else {
                    view.background?.setTint(
                        com.bumptech.glide.c.a(
                            Color.GREEN,
                            btnProp.backgroundColor
                        )
                    )
                    if (view is Button) {
                        view.setTextColor(
                            com.bumptech.glide.c.a(
                                Color.GRAY,
                                btnProp.textColor
                            )
                        )
                    } else if (view is ImageButton) {
                        ImageViewCompat.setImageTintList(
                            view,
                            ColorStateList.valueOf(
                                com.bumptech.glide.c.a(
                                    Color.GRAY,
                                    btnProp.textColor
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * A Button counts as selected when some range key is in selectedAlphabets and the button's
     * text starts, case-sensitively, with that range's first letter. Example: with "G_L" selected,
     * a button reading "G-L" is selected and one reading "A-F" is not. Any other view, including
     * null and the filter icon, is selected exactly when purposeFilters is non-empty.
     */
    fun isFilterSelected(view: View?): Boolean {
        return if (view is Button) {
            isAlphabetSelected(view, "A_F", "A")
                    || isAlphabetSelected(view, "G_L", "G")
                    || isAlphabetSelected(
                view,
                "M_R",
                "M"
            ) || isAlphabetSelected(view, "S_Z", "S")
        } else {
            purposeFilters?.isNotEmpty() == true
        }
    }

    /**
     * Both conditions must hold, so a selected key alone does not mark every alphabet button as
     * selected.
     */
    fun isAlphabetSelected(button: Button, key: String, prefix: String): Boolean {
        return selectedAlphabets?.contains(key) == true &&
            button.text.toString().startsWith(prefix, false)
    }

    /**
     * Finds the first iab vendor to show and opens its details at position 0. With
     * isVendorsByPurpose, the SDK's iab data is narrowed by vendorUtils.getVendorsByPurpose using
     * purposeFilters, or an empty map when that is null; without vendorUtils, nothing opens in
     * that mode. An empty result also opens nothing.
     */
    fun setupIabVendorListData() {
        var iabVendorData: JSONObject? = null

        if (isVendorsByPurpose) {
            val utils = vendorUtils
            if (utils != null) {
                val filters = purposeFilters ?: HashMap()
                iabVendorData = sdk?.getVendorListUI("iab")
                iabVendorData = utils.getVendorsByPurpose(filters, iabVendorData)
            }
        } else {
            iabVendorData = sdk?.getVendorListUI("iab")
        }

        if (iabVendorData != null && iabVendorData.length() > 0) {
            val firstVendorId: String = iabVendorData.names()!!.getString(0)
            openVendorDetails(0, firstVendorId)
        }
    }

    /**
     * Replaces the content of the detail container, found by numeric id, with the given fragment
     * and adds the step to the back stack. The observer is registered right after commit, which
     * only schedules the transaction, so it is attached before the fragment moves through its
     * lifecycle.
     */
    fun showDetailFragment(fragment: Fragment) {
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(2131428649, fragment).addToBackStack(null).commit()

        // Observe the lifecycle of the opened detail fragment
        fragment.lifecycle.addObserver(DetailsLifecycleObserver(this, 4))
    }

    /**
     * Routes a consent button. The event code goes to listener when one is set; otherwise
     * consentType is passed, together with activity, sdk, eventListener and dataUtils, to
     * TvUiUtils.handleVendorListAction. Exactly one of the two paths runs.
     */
    fun handleConsentAction(event: Int, consentType: String) {
        if (listener != null) {
            listener!!.onVendorListAction(event)
        } else {
            TvUiUtils.handleVendorListAction(
                activity, sdk,
                eventListener, consentType,
                dataUtils
            )
        }
    }

    /**
     * Opens the detail page for one vendor of the current type and stores it in the matching
     * lateinit field. When the SDK has no details for the id, reInitVendorArray runs first, and
     * the details are then fetched again for the new fragment. For the iab type the id must parse
     * as an Int, because details are fetched by number; the "0" passed for an empty filtered list
     * meets that. Without sdk, nothing opens.
     */
    fun openVendorDetails(position: Int, vendorId: String?) {
        vendorPosition = position

        if (OTInternalUtils.isNullOrEmpty(
                vendorId
            )
        ) {
            return  // No vendor ID available, cannot open vendor details
        }

        if (vendorListType.equals("iab", ignoreCase = true)) {
            val vendorDetails = sdk?.getVendorDetails("iab", vendorId!!)

            if (vendorDetails == null) {
                sdk?.reInitVendorArray()
            }

            sdk?.let {
                val eventListener = eventListener
                val detailFragment = IabVendorDetailFragment()
                val args = Bundle()
                args.putString("FRAGMENT_TAG", "OT_VENDOR_DETAILS")
                detailFragment.arguments = args
                detailFragment.listener = this@TvVendorListFragment
                detailFragment.sdk = it
                detailFragment.vendorDetails = it.getVendorDetails(vendorId!!.toInt())
                detailFragment.eventListener = eventListener
                vendorDetailTVFragment = detailFragment
                // pcProperty is written to a companion property, so every IabVendorDetailFragment
                // shares it.
                pcProperty?.let { property ->
                    IabVendorDetailFragment.pcProperty = property
                }
                showDetailFragment(detailFragment)
            }
        } else if (vendorListType.equals("google", ignoreCase = true)) {
            // Handle the case when the vendor list type is Google
            val googleVendorDetails = sdk?.getVendorDetails("google", vendorId!!)
            if (googleVendorDetails == null) {
                sdk?.reInitVendorArray()
            }

            sdk?.let { headlessSDK ->
                val eventListener = eventListener
                val detailFragment = GoogleVendorDetailFragment()
                val args = Bundle()
                args.putString("FRAGMENT_TAG", "OT_VENDOR_DETAILS")
                detailFragment.arguments = args
                detailFragment.listener = this@TvVendorListFragment
                detailFragment.sdk = headlessSDK
                detailFragment.vendorDetails = headlessSDK.getVendorDetails("google", vendorId!!)
                detailFragment.eventListener = eventListener
                googleVendorDetailTVFragment = detailFragment
                pcProperty?.let { property ->
                    GoogleVendorDetailFragment.pcProperty = property
                }
                showDetailFragment(detailFragment)
            }
        }
    }

    // Moves focus back to the alphabet filter that was selected last
    fun focusCurrentAlphabetFilter() {
        // Any other value, including null, leaves focus where it is.
        when (currentAlphabetFilter) {
            "A_F" -> filterAlphabetAF.requestFocus()
            "G_L" -> filterAlphabetGL.requestFocus()
            "M_R" -> filterAlphabetMR.requestFocus()
            "S_Z" -> filterAlphabetSZ.requestFocus()
        }
    }

    /**
     * Flips vendorListType and rebuilds the list for the new type after clearing the alphabet
     * selection, so a range chosen on one list never carries over to the other. It then resets the
     * tab button to its unfocused style and redraws the filter colours. A JSONException from setup
     * is logged.
     */
    fun switchVendorListType() {
        try {
            if (vendorListType == "iab") {
                vendorListType = "google"
                clearAlphabetFilters()
                setupGoogleVendorList()
            } else {
                vendorListType = "iab"
                clearAlphabetFilters()
                setupIabVendorList()
            }

            pcProperty?.let {
                val confirmProperty = it.confirmMyChoiceProperty
                TvUiUtils.applyButtonFocusStyle(false, buttonTab, confirmProperty)
                applyAlphabetColors(
                    it,
                    confirmProperty.backgroundColor,
                    confirmProperty.textColor
                )
            }
        } catch (e: JSONException) {
            CmpDataHelper.logException("onKey: error on setIABVendorData , ", e, 6, "TVVendorList")
        }
    }

    /**
     * Marks the detail page as open, attaches a DetailsLifecycleObserver to the detail fragment of
     * the current type and clears focus from the three bottom buttons. It reads the lateinit
     * detail field, so it must follow openVendorDetails for the same type.
     */
    fun onDetailsShown() {
        detailsOpened = true

        if (vendorListType.equals("iab", ignoreCase = true)) {
            vendorDetailTVFragment.lifecycle.addObserver(DetailsLifecycleObserver(this, 2))
        } else if (vendorListType.equals("google", ignoreCase = true)) {
            googleVendorDetailTVFragment.lifecycle.addObserver(DetailsLifecycleObserver(this, 3))
        }

        btnVlReject.clearFocus()
        btnVlAccept.clearFocus()
        btnVlConfirm.clearFocus()
    }

    /**
     * Clears detailsOpened, attaches a DetailsLifecycleObserver with its own integer to the detail
     * fragment of the current type and clears focus from the bottom buttons. Like onDetailsShown,
     * it needs the detail field for the current type to be assigned already.
     */
    fun onDetailsDismissed() {
        detailsOpened = false
        if (vendorListType.equals("iab", ignoreCase = true)) {
            vendorDetailTVFragment.lifecycle.addObserver(DetailsLifecycleObserver(this, 0))
        } else if (vendorListType.equals("google", ignoreCase = true)) {
            googleVendorDetailTVFragment.lifecycle.addObserver(DetailsLifecycleObserver(this, 1))
        }
        btnVlReject.clearFocus()
        btnVlAccept.clearFocus()
        btnVlConfirm.clearFocus()
    }

    /**
     * Switches one alphabet range on or off, restyles its button, updates selectedAlphabets and
     * currentAlphabetFilter, then refilters the current adapter and resets its selection to the
     * first row. Example: after selecting A_F and then M_R, the current range is M_R; deselecting
     * M_R leaves [A_F], which does not contain M_R, so the current range becomes A_F. When the
     * filtered result is empty, a placeholder is appended and details for id "0" are requested.
     */
    fun toggleAlphabetFilter(alphabet: Button, key: String) {

        // The button's isSelected flag decides which way the toggle goes, and selectedAlphabets is
        // updated to match it.
        alphabet.isSelected = !alphabet.isSelected
        if (!alphabet.isSelected) {
            selectedAlphabets?.remove(key)
            this@TvVendorListFragment.pcProperty?.let {
                // A deselected button goes back to the confirm colours; a selected one, handled
                // below, takes the selected colours.
                val vlFilterSelection = it.confirmMyChoiceProperty?.backgroundColor
                val vlFilterBorder = it.confirmMyChoiceProperty?.resolveTextColor()
                applyFilterColors(alphabet, false, vlFilterSelection, vlFilterBorder)
            }

            // Set currentAlphabetFilter to A to F if no other filters are selected
            selectedAlphabets?.let {
                if (it.isEmpty()) {
                    currentAlphabetFilter = "A_F"
                } else if (!it.contains(currentAlphabetFilter) && it.isNotEmpty()) {
                    currentAlphabetFilter = it.last()
                }
            }
        } else {
            // Keep track of the last selected alphabet filter
            currentAlphabetFilter = key
            selectedAlphabets?.add(key)

            this@TvVendorListFragment.pcProperty?.let {
                val selectedItemSelectColor = it.selectedColors?.selectedBackgroundColor as String?
                val selectedItemTextColor = it.selectedColors?.selectedTextColor as String?
                applyFilterColors(
                    alphabet, true,
                    selectedItemSelectColor, selectedItemTextColor
                )
            }
        }

        var filteredVendorList: ArrayList<Any?>? = null

        // Only the adapter of the current type receives the new filters; the other adapter keeps
        // its state until it is rebuilt.
        if (vendorListType.equals("iab", ignoreCase = true)) {
            selectedAlphabets?.let {
                iabAdapter?.alphabetFilters = it
            }
            filteredVendorList = iabAdapter?.filterVendorList()
            if (filteredVendorList != null && filteredVendorList.isEmpty()) {
                addEmptyFilterItem(filteredVendorList)
                iabAdapter?.selectedPosition = 0

                iabAdapter?.notifyDataSetChanged()
                openVendorDetails(0, "0")
            } else {
                // Notify data set changes after updating the filtered vendor list
                iabAdapter?.selectedPosition = 0
                iabAdapter?.notifyDataSetChanged()
            }
        } else if (vendorListType.equals("google", ignoreCase = true)) {
            selectedAlphabets?.let {
                googleAdapter?.alphabetFilters = it
            }
            filteredVendorList = googleAdapter?.filterVendorList()
            if (filteredVendorList != null && filteredVendorList.isEmpty()) {
                addEmptyFilterItem(filteredVendorList)
                googleAdapter?.selectedPosition = 0
                googleAdapter?.notifyDataSetChanged()
                openVendorDetails(0, "0")
            } else {
                // Notify data set changes after updating the filtered vendor list
                googleAdapter?.selectedPosition = 0
                googleAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the bordered style with the given selection state when the confirm property has a
     * non-empty border colour; otherwise applies plain tints through applyButtonColors with the
     * given colours. Does nothing without pcProperty.
     */
    fun applyFilterColors(
        alphabet: Button,
        isAlphabetSelected: Boolean,
        vlfilterSelection: String?,
        vlfilterBorder: String?
    ) {
        if (pcProperty != null) {
            val confirmMCProp = pcProperty!!.confirmMyChoiceProperty
            if (confirmMCProp != null && !confirmMCProp.borderColor.isNullOrEmpty()) {
                TvUiUtils.applyBorderedStyle(
                    false, alphabet,
                    isAlphabetSelected, pcProperty?.confirmMyChoiceProperty,
                    pcProperty?.selectedColors
                )
            } else {
                pcProperty?.let {
                    applyButtonColors(
                        vlfilterSelection,
                        vlfilterBorder,
                        alphabet,
                        it
                    )
                }
            }
        }
    }

    /**
     * Empties selectedAlphabets, unselects all four range buttons and repaints them with the
     * confirm colours through applyButtonColors. Unlike applyAlphabetColors, it does not check for
     * the bordered style.
     */
    fun clearAlphabetFilters() {
        selectedAlphabets?.clear()
        filterAlphabetAF.isSelected = false
        filterAlphabetGL.isSelected = false
        filterAlphabetMR.isSelected = false
        filterAlphabetSZ.isSelected = false

        pcProperty?.let {
            val confirmProp = it.confirmMyChoiceProperty
            val vlfilterSelection = confirmProp.backgroundColor
            val vlfilterBorder = confirmProp.textColor
            // Update the colors and state of filter buttons to the default style
            applyButtonColors(
                vlfilterSelection,
                vlfilterBorder,
                filterAlphabetAF,
                it
            )
            applyButtonColors(
                vlfilterSelection,
                vlfilterBorder,
                filterAlphabetGL,
                it
            )
            applyButtonColors(
                vlfilterSelection,
                vlfilterBorder,
                filterAlphabetMR,
                it
            )
            applyButtonColors(
                vlfilterSelection,
                vlfilterBorder,
                filterAlphabetSZ,
                it
            )
        }
    }
}
