/*
 * Builds and runs a consent banner for TV screens as a Fragment. onCreateView inflates the layout,
 * loads the banner settings from CmpConfigProvider, and then styles the texts, buttons, logo,
 * close controls and optional QR code from them before wiring D-pad focus routes. The fragment is
 * its own key and focus listener, so onKey and onFocusChange branch on view id: focus changes
 * restyle a control and record it in lastFocusedBtn, and left-key presses go to the
 * BannerTVListener with a code per control. onCreateView fills focusableViews top to bottom, and
 * onViewCreated later reads it to lock downward focus at the last visible item and to find
 * firstVisibleView. The focusedBtn argument decides whether first focus follows the default
 * priority or restores a saved button.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.OTGeneralUtils
import com.lansano.otpublishers.headless.Internal.Preferences.ActiveProfilePreferences
import com.lansano.otpublishers.headless.Internal.Preferences.CmpPreferencesStore
import com.lansano.otpublishers.headless.Internal.profile.OTProfileManager
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.DataModel.OTCustomConfigurator
import com.lansano.otpublishers.headless.Public.DataModel.OTProxyType
import com.lansano.otpublishers.headless.UI.TVUI.fragments.DefaultAccessibilityDelegate
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.CloseButtonUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.OTBannerUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import com.lansano.otpublishers.headless.UI.fragment.FragmentUtils
import com.lansano.otpublishers.headless.UI.fragment.TvUiUtils
import com.lansano.otpublishers.headless.cmp.CmpConfigProvider
import com.lansano.otpublishers.headless.qrcode.OTQRCodeUtils
import java.net.MalformedURLException
import java.net.URL
import cmpflags.CmpFlags
import extras.ExtraModules
import logging.ErrorLogger
import tvui.TaqTracker

/**
 * Each button, the close icon, the QR views and the scroll pane are registered to this instance,
 * so one onKey and one onFocusChange serve them all by comparing v.id.
 */
internal class BannerTVFragment : Fragment(), View.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Every lateinit view below is bound in onCreateView; reading one before that runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvBannerTitle: TextView
    lateinit var tvBannerDesc: TextView
    lateinit var btnAcceptTV: Button
    lateinit var btnRejectTV: Button
    lateinit var btnManagePrefTV: Button
    lateinit var bannerBGLayout: RelativeLayout
    lateinit var buttonLayoutBottom: LinearLayout
    lateinit var linearLayoutButtonRight: LinearLayout
    lateinit var closeLayout: LinearLayout
    lateinit var iabTitle: TextView
    lateinit var iabDesc: TextView
    lateinit var bannerClose: ImageButton
    lateinit var bannerLogo: ImageView
    lateinit var bannerDescriptionTextAfterTitle: TextView
    lateinit var bannerDescriptionTextAfterDesc: TextView
    lateinit var bannerDescriptionTextAfterDPD: TextView
    lateinit var closeIconText: TextView
    lateinit var btnVendorListLinkTV: Button
    lateinit var btnCloseText: Button
    lateinit var qrCode: ImageView
    lateinit var qrCodeLyt: LinearLayout
    lateinit var qrCodeText: TextView
    lateinit var progressBar: LinearLayout

    /**
     * First entry of focusableViews, so it is the first candidate for the content-focus scans in
     * onViewCreated.
     */
    lateinit var nestedScrollView: NestedScrollView
    /**
     * These three views get a FocusRedirectListener (modes 0, 1 and 2) in onCreateView, and other
     * views point nextFocus ids at the same id literals, so moving focus onto one of them triggers
     * that listener.
     */
    lateinit var downButtonRedirectorView: View
    lateinit var rightFocusRedirectorView: View
    lateinit var movingFocusFromButtonView: View

    /**
     * Every callback goes through a safe call, so key presses are silently dropped while this is
     * null.
     */
    var listener: BannerTVListener? = null
    /**
     * Supplies pcLogo, which is shown instead of the remote logo when data is offline or no
     * network is found.
     */
    var otConfiguration: OTConfiguration? = null
    /**
     * Set in onCreate and again in onCreateView; many later steps use hostActivity!!, so it must
     * be non-null while the view is built.
     */
    var hostActivity: FragmentActivity? = null

    var isFocusEnabled = true

    /**
     * Replaced in onCreateView by the provider's banner settings; every styling step reads it.
     */
    var otBannerUIProperty: OTBannerUIProperty? = OTBannerUIProperty()
    /**
     * Control that last gained focus: 1 accept, 2 reject, 3 manage preferences, 4 vendor list; 0
     * until one of them is focused. The numbers match requestFocusOnButton, so a stored value can
     * be passed back to it.
     */
    var lastFocusedBtn = 0
    /**
     * Read from the OT_TV_FOCUSED_BTN argument. 0 selects the default focus order;
     * focusSavedButton maps 1 to manage preferences and 2 to vendor list, and other values focus
     * nothing.
     */
    var focusedBtn = 0
    /**
     * Content views in screen order: scroll pane, after-title text, description, after-description
     * text, IAB title, IAB description, after-DPD text. onViewCreated relies on this order for its
     * first and last visible scans.
     */
    val focusableViews = ArrayList<View>()

    /**
     * A non-null value is one of the gates, together with an available accessibility manager, for
     * the accessibility-only setup.
     */
    var accessibilityHelper: TvUiUtils? = null

    /**
     * First visible TextView in focusableViews whose parent is visible; set in onViewCreated, null
     * if none qualifies.
     */
    var firstVisibleView: TextView? = null

    /**
     * Set by focusDefaultButton: true only when default focus fell through to a close control.
     */
    var isCloseFocused = false

    /**
     * Set when a saved focus of 1 sends focus to the manage-preferences button.
     */
    var focusRequested = false
    /**
     * True when the settings place the buttons in the bottom row; it changes right and down focus
     * routes.
     */
    var isBottomLayout = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and so its fields such as focusedBtn and focusableViews, across
        // configuration changes while the view is rebuilt.
        retainInstance = true

        hostActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        hostActivity = activity
        // layoutId holds the inflated root view, not an id. Both branches inflate the same layout
        // with attachToRoot false; the theme wrapper is used only when shouldApplyTheme says so.
        val layoutId = if (OTGeneralUtils.shouldApplyTheme(hostActivity!!)) {
            inflater.cloneInContext(
                ContextThemeWrapper(hostActivity, 2132149051)
            ).inflate(
                2131624059, container, false
            )
        } else {
            inflater.inflate(2131624059, container, false)
        }

        // Loaded before any view is styled, since every later step reads otBannerUIProperty.
        otBannerUIProperty =
            CmpConfigProvider(22, hostActivity!!, 0).getBannerUIProperty(false)
        nestedScrollView = layoutId.findViewById(R.id.banner_detail_pane_tv)
        // Cleared because the retained instance keeps this list across view rebuilds; without it,
        // views from an old layout would stay in the focus scans.
        focusableViews.clear()
        focusableViews.add(nestedScrollView)

        bannerDescriptionTextAfterTitle = layoutId.findViewById(R.id.banner_ad_after_title_tv)
        focusableViews.add(bannerDescriptionTextAfterTitle)

        tvBannerDesc = layoutId.findViewById(R.id.banner_desc_tv)
        focusableViews.add(tvBannerDesc)

        bannerDescriptionTextAfterDesc = layoutId.findViewById(R.id.banner_ad_after_desc_tv)
        focusableViews.add(bannerDescriptionTextAfterDesc)

        iabTitle = layoutId.findViewById(R.id.banner_iab_title_tv)
        focusableViews.add(iabTitle)

        iabDesc = layoutId.findViewById(R.id.banner_iab_desc_tv)
        focusableViews.add(iabDesc)

        bannerDescriptionTextAfterDPD = layoutId.findViewById(R.id.banner_ad_after_dpd_tv)
        focusableViews.add(bannerDescriptionTextAfterDPD)

        // Buttons and close controls are not added to focusableViews; only the scrollable content
        // takes part in the focus-lock scans.
        btnAcceptTV = layoutId.findViewById(R.id.btn_accept_TV)
        btnRejectTV = layoutId.findViewById(R.id.btn_reject_TV)
        btnManagePrefTV = layoutId.findViewById(R.id.btn_mp_TV)
        tvBannerTitle = layoutId.findViewById(R.id.banner_title_tv)
        bannerBGLayout = layoutId.findViewById(R.id.ot_banner_main)
        bannerClose = layoutId.findViewById(R.id.tv_close_banner)
        bannerLogo = layoutId.findViewById(R.id.ot_tv_banner_logo)
        btnVendorListLinkTV = layoutId.findViewById(R.id.btn_VL_link_TV)
        btnCloseText = layoutId.findViewById(R.id.tv_close_banner_text)
        buttonLayoutBottom = layoutId.findViewById(R.id.button_layout_bottom)
        linearLayoutButtonRight = layoutId.findViewById(R.id.button_layout)
        qrCodeLyt = layoutId.findViewById(R.id.tv_qr_code_banner)
        qrCode = layoutId.findViewById(R.id.qrcode_img_tv_banner)
        qrCodeText = layoutId.findViewById(R.id.tv_qr_code_text_banner)
        closeLayout = layoutId.findViewById(R.id.tv_close_frame)
        closeIconText = layoutId.findViewById(R.id.ot_tv_close_icon_text)
        downButtonRedirectorView = layoutId.findViewById(2131427524)
        rightFocusRedirectorView = layoutId.findViewById(2131427515)
        movingFocusFromButtonView = layoutId.findViewById(2131427516)
        progressBar = layoutId.findViewById(R.id.ot_progress_banner)
        // Set on Key Listener
        btnAcceptTV.setOnKeyListener(this)
        btnRejectTV.setOnKeyListener(this)
        btnManagePrefTV.setOnKeyListener(this)
        bannerClose.setOnKeyListener(this)
        btnVendorListLinkTV.setOnKeyListener(this)
        btnCloseText.setOnKeyListener(this)
        qrCode.setOnKeyListener(this)
        qrCodeText.setOnKeyListener(this)
        nestedScrollView.setOnKeyListener(this)
        closeLayout.setOnKeyListener(this)

        // set on focus change listener
        closeLayout.onFocusChangeListener = this
        btnAcceptTV.onFocusChangeListener = this
        btnRejectTV.onFocusChangeListener = this
        btnManagePrefTV.onFocusChangeListener = this
        btnVendorListLinkTV.onFocusChangeListener = this
        btnCloseText.onFocusChangeListener = this
        bannerClose.onFocusChangeListener = this

        downButtonRedirectorView.setOnFocusChangeListener(FocusRedirectListener(this, 0))

        rightFocusRedirectorView.setOnFocusChangeListener(FocusRedirectListener(this, 1))

        movingFocusFromButtonView.setOnFocusChangeListener(FocusRedirectListener(this, 2))

        // The null check avoids requireArguments throwing; without the key, focusedBtn keeps its
        // current value (0 on a fresh instance).
        if (arguments != null && requireArguments().containsKey("OT_TV_FOCUSED_BTN")) {
            focusedBtn = requireArguments().getInt("OT_TV_FOCUSED_BTN")
        }

        accessibilityHelper = TvUiUtils(1)

        // Case-insensitive and null-safe: a null buttonLayoutPosition gives false and keeps the
        // side button column.
        if (otBannerUIProperty?.buttonLayoutPosition.equals("bottom", true)) {
            isBottomLayout = true
            buttonLayoutBottom.visibility = View.VISIBLE
            // The three action buttons share one params object: weight 1 for equal widths and a 12
            // px right gap. The vendor-list button takes the last slot and has no gap.
            val paramsForFirstButton = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            paramsForFirstButton.weight = 1.0F
            paramsForFirstButton.setMargins(0, 0, 12, 0)
            paramsForFirstButton.gravity = Gravity.CENTER_VERTICAL

            val paramForListButton = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            paramForListButton.weight = 1.0F
            paramForListButton.setMargins(0, 0, 0, 0)
            paramForListButton.gravity = Gravity.CENTER_VERTICAL

            // Each button is removed from the side column first, because a View that already has a
            // parent cannot be added to another ViewGroup.
            linearLayoutButtonRight.removeView(btnAcceptTV)
            linearLayoutButtonRight.removeView(btnRejectTV)
            linearLayoutButtonRight.removeView(btnManagePrefTV)
            linearLayoutButtonRight.removeView(btnVendorListLinkTV)
            buttonLayoutBottom.addView(btnAcceptTV, paramsForFirstButton)
            buttonLayoutBottom.addView(btnRejectTV, paramsForFirstButton)
            buttonLayoutBottom.addView(btnManagePrefTV, paramsForFirstButton)
            buttonLayoutBottom.addView(btnVendorListLinkTV, paramForListButton)
        } else {
            buttonLayoutBottom.visibility = View.GONE
            linearLayoutButtonRight.visibility = View.VISIBLE
        }

        // Views whose property text is empty are hidden, and views whose property is null are left
        // as inflated.
        applyTextProperty(tvBannerTitle, otBannerUIProperty?.titleTextProperty)
        applyTextProperty(tvBannerDesc, otBannerUIProperty?.descriptionTextProperty)
        applyTextProperty(iabTitle, otBannerUIProperty?.iabTitleTextProperty)
        applyTextProperty(iabDesc, otBannerUIProperty?.iabDescriptionTextProperty)

        // Set the extented banner desc
        val placement = otBannerUIProperty?.additionalDescriptionPlacement
        otBannerUIProperty?.additionalDescriptionTextProperty?.let { textProperty ->
            if (!OTGeneralUtils.isNullOrEmpty(textProperty.text) && "true".equals(
                    textProperty.showText,
                    ignoreCase = true
                )
            ) {
                val textView = when {
                    placement == "AfterTitle" -> bannerDescriptionTextAfterTitle
                    placement == "AfterDPD" -> bannerDescriptionTextAfterDPD
                    else -> bannerDescriptionTextAfterDesc
                }
                textView.visibility = View.VISIBLE
                textView.setTextColor(
                    Color.parseColor(
                        textProperty.textColor
                    )
                )
                hostActivity?.let {
                    UiHelper.setText(it, textView, textProperty.text)
                }
            }
        }
        // The logo is shown unless showLogo equals "false" ignoring case, so a null value still
        // shows it.
        otBannerUIProperty?.let { prop ->
            if (!"false".equals(prop.logoProperty.showLogo as String?, ignoreCase = true)) {
                val context: Context = hostActivity!!
                val isOfflineData: Boolean
                // In the CMP flow the offline flag comes from CmpFlags; otherwise it is read from
                // preferences below.
                if (CmpFlags.isCmpFlow) {
                    isOfflineData = CmpFlags.shouldLoadOfflineData(context)
                } else {
                    // Reads the offline-data flag from the preferences of the active profile, if any
                    val defaultPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER",
                        Context.MODE_PRIVATE
                    )
                    OTLogger.log(
                        6,
                        "OTCMP",
                        "OTT_DEFAULT_USER called with cmp flow, check the flow"
                    )
                    // Each branch needs the stored OT_ENABLE_MULTI_PROFILE flag, and the first
                    // also needs cmpFlow. Each one wraps the stored OT_ACTIVE_PROFILE_ID (empty
                    // string when absent) in ActiveProfilePreferences, with a last argument of 0
                    // or 1, and sets hasActiveProfile.
                    val cmpFlow = CmpFlags.isCmpFlow
                    var cmpProfilePreferences: SharedPreferences? = null
                    var profilePreferences: SharedPreferences? = null
                    var hasActiveProfile = false
                    if (cmpFlow && com.google.android.gms.internal.ads.a_2.k(
                            (if (cmpFlow) {
                                CmpPreferencesStore(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                            } else {
                                CmpPreferencesStore(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)
                            }).preferences(),
                            "OT_ENABLE_MULTI_PROFILE",
                            false
                        )
                    ) {
                        val profileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.log(3, "OTCMP", "activeprofileId = $profileId")
                        cmpProfilePreferences = ActiveProfilePreferences(
                            context,
                            defaultPreferences,
                            profileId,
                            0
                        )
                        hasActiveProfile = true
                    } else if (com.google.android.gms.internal.ads.a_2.k(
                            (if (CmpFlags.isCmpFlow) {
                                CmpPreferencesStore(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                            } else {
                                CmpPreferencesStore(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)
                            }).preferences(),
                            "OT_ENABLE_MULTI_PROFILE",
                            false
                        )
                    ) {
                        val profileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        profilePreferences = ActiveProfilePreferences(
                            context,
                            defaultPreferences,
                            profileId,
                            1
                        )
                        hasActiveProfile = true
                    }

                    // For multi-profile setups, builds a per-profile user preferences name from a
                    // fixed prefix plus the profile key, or defaultProfileKey() when
                    // findProfileKey returns null, and opens that file.
                    val cmpDefaultPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                        Context.MODE_PRIVATE
                    )
                    val cmpFlowForUser = CmpFlags.isCmpFlow
                    if (cmpFlowForUser && com.google.android.gms.internal.ads.a_2.k(
                            (if (cmpFlowForUser) {
                                CmpPreferencesStore(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                            } else {
                                CmpPreferencesStore(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)
                            }).preferences(),
                            "OT_ENABLE_MULTI_PROFILE",
                            false
                        )
                    ) {
                        val profileId = cmpDefaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        val userPreferencesName = ErrorLogger.logAndCreateBuilder(
                            "activeprofileId = ",
                            3,
                            profileId,
                            "OTCMP",
                            "com.lansano.otpublishers.headless.preference.OT_CMP_USER."
                        )
                        val profileManager = OTProfileManager(context)
                        val profileKey = profileManager.findProfileKey(profileId)
                        val userPreferences = context.getSharedPreferences(
                            userPreferencesName.append(profileKey ?: profileManager.defaultProfileKey()).toString(),
                            Context.MODE_PRIVATE
                        )
                        cmpDefaultPreferences.edit()
                        userPreferences.edit()
                    } else if (com.google.android.gms.internal.ads.a_2.k(
                            (if (CmpFlags.isCmpFlow) {
                                CmpPreferencesStore(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
                            } else {
                                CmpPreferencesStore(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)
                            }).preferences(),
                            "OT_ENABLE_MULTI_PROFILE",
                            false
                        )
                    ) {
                        val profileId = cmpDefaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        val userPreferencesName =
                            StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                        val profileManager = OTProfileManager(context)
                        val profileKey = profileManager.findProfileKey(profileId)
                        val userPreferences = context.getSharedPreferences(
                            userPreferencesName.append(profileKey ?: profileManager.defaultProfileKey()).toString(),
                            Context.MODE_PRIVATE
                        )
                        cmpDefaultPreferences.edit()
                        userPreferences.edit()
                    }
                    // Chooses the preferences to read: the profile preferences when an active
                    // profile was set up, otherwise the default user preferences. A missing
                    // OTT_LOAD_OFFLINE_DATA key reads as false.
                    isOfflineData = (if (CmpFlags.isCmpFlow && hasActiveProfile) {
                        cmpProfilePreferences
                    } else if (hasActiveProfile) {
                        profilePreferences
                    } else {
                        defaultPreferences
                    })!!.getBoolean("OTT_LOAD_OFFLINE_DATA", false)
                }

                // With offline data only the configured pcLogo is used; when otConfiguration or
                // pcLogo is null, the logo view stays as inflated.
                if (isOfflineData) {
                    otConfiguration?.let { config ->
                        config.pcLogo?.let {
                            bannerLogo.setImageDrawable(otConfiguration?.pcLogo)
                        }
                    }
                } else {
                    // Network state is checked only when TaqTracker.shouldCheckNetwork allows it.
                    // With no active connection the local pcLogo is shown and the remote load is
                    // skipped.
                    var shouldCallService = true
                    if (TaqTracker.shouldCheckNetwork(hostActivity)) {
                        val connManager = hostActivity!!.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager

                        val networkInfo = connManager.activeNetworkInfo
                        val isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting

                        CmpFlags.logBoolean("isConnected = ", 4, "NWUtils", isConnected)
                        if (!isConnected) {
                            otConfiguration?.let { config ->
                                config.pcLogo?.let {
                                    bannerLogo.setImageDrawable(otConfiguration!!.pcLogo)
                                }
                            }
                            shouldCallService = false
                        }
                    }
                    // The proxy URL is built from logoUrl; when URL rejects that string the error
                    // is logged and null is passed as the proxy argument, while the raw
                    // bannerLogoUrl is still passed as well.
                    if (shouldCallService) {
                        val bannerLogoUrl = prop.logoProperty.logoUrl()
                        CmpFlags.loadLogo(
                            2131231364,
                            bannerLogo,
                            try {
                                OTCustomConfigurator.getProxyDomainURLString(
                                    OTProxyType.BannerLogo(
                                        URL(bannerLogoUrl)
                                    )
                                )
                            } catch (e: MalformedURLException) {
                                OTLogger.log(
                                    6,
                                    "TV_BANNER",
                                    "Error while fetching Banner Logo using proxy" + e.message
                                )
                                null
                            },
                            bannerLogoUrl,
                            "Banner"
                        )
                    }
                }
            }
            // Both the main area and the bottom button row take the banner background, so the
            // bottom row blends in whether it is shown or not.
            bannerBGLayout.setBackgroundColor(Color.parseColor(prop.backgroundColor))
            buttonLayoutBottom.setBackgroundColor(Color.parseColor(prop.backgroundColor))

            val manageBtnUIProp = prop.showPreferencesButtonProperty
            val rejectBtnUIProp = prop.rejectAllButtonProperty
            val acceptBtnUIProp = prop.acceptAllButtonProperty
            val vlButtonUIProp = prop.vendorListButtonProperty
            val csUIProp: CloseButtonUIProperty = prop.closeButtonProperty
            // The vendor-list button is styled only when its property exists.
            // updateCloseIcon(false, ...) then gives the close icon its unfocused colors.
            TaqTracker.applyButtonProperty(acceptBtnUIProp, btnAcceptTV)
            TaqTracker.applyButtonProperty(rejectBtnUIProp, btnRejectTV)
            TaqTracker.applyButtonProperty(manageBtnUIProp, btnManagePrefTV)
            vlButtonUIProp?.let { TaqTracker.applyButtonProperty(it, btnVendorListLinkTV) }
            updateCloseIcon(false, acceptBtnUIProp)

            // The close frame is shown when any close form is present: a visible text button, link
            // style, or a visible icon.
            if ((csUIProp.closeTextButtonProperty != null && csUIProp.closeTextButtonProperty.visibility == View.VISIBLE) ||
                csUIProp.isLinkStyle || csUIProp.closeIconProperty.visibility == View.VISIBLE
            ) {
                closeLayout.visibility = View.VISIBLE
            } else {
                closeLayout.visibility = View.GONE
            }

            // The icon label is used both as the visible text beside the icon and as the icon's
            // spoken description.
            closeIconText.text = csUIProp.closeIconProperty.label()
            bannerClose.visibility = csUIProp.closeIconProperty.visibility

            closeIconText.visibility = csUIProp.closeIconProperty.visibility
            bannerClose.contentDescription = csUIProp.closeIconProperty.label()

            // The text close button appears only with non-empty text. Link style gets link
            // coloring against the banner background, and otherwise it gets normal button styling.
            if (!OTGeneralUtils.isNullOrEmpty(csUIProp.closeTextButtonProperty.text)) {
                btnCloseText.text = csUIProp.closeTextButtonProperty.text
                btnCloseText.visibility = View.VISIBLE
                if (!csUIProp.isLinkStyle) {
                    TaqTracker.applyButtonProperty(csUIProp.closeTextButtonProperty, btnCloseText)
                } else {
                    TaqTracker.applyLinkButtonStyle(
                        btnCloseText,
                        csUIProp.closeTextButtonProperty.textColor, prop.backgroundColor
                    )
                }
            }

            // Any failure while setting up the QR code is logged and caught, so the rest of the
            // banner is still built.
            try {
                val qrProperty = prop.policyLinkProperty
                val url = qrProperty.url
                // The QR block shows only when showQrCode passes the first check, the policy URL
                // is non-empty, and FragmentUtils allows a QR code for "OT_BANNER".
                val isQRVisible = com.bumptech.glide.c.e(qrProperty.showQrCode) &&
                    !OTGeneralUtils.isNullOrEmpty(url) &&
                    FragmentUtils.isQrCodeAllowed(activity, "OT_BANNER")

                qrCodeLyt.visibility = if (isQRVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                if (isQRVisible) {
                    // The QR block is made focusable only when an accessibility manager is
                    // available, so a screen reader can land on it and read its description.
                    if (hostActivity != null && accessibilityHelper != null && TvUiUtils.getAccessibilityManager(
                            hostActivity!!
                        ) != null
                    ) {
                        qrCodeLyt.isFocusable = true
                        qrCodeLyt.isFocusableInTouchMode = true
                        qrCodeLyt.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    }

                    // Forces the side column visible whenever a QR code is shown, even when the
                    // buttons were moved to the bottom row.
                    linearLayoutButtonRight.visibility = View.VISIBLE
                    activity?.let {
                        OTQRCodeUtils.setQRCode(
                            url, it, prop.backgroundColor,
                            prop.descriptionTextProperty.textColor, qrCode
                        )
                    }
                    val textProperty = qrProperty.textProperty
                    textProperty.text
                        ?.takeIf { !OTGeneralUtils.isNullOrEmpty(it) }
                        ?.also { qrCodeText.text = it }
                    prop.descriptionTextProperty.textColor
                        ?.takeIf { !OTGeneralUtils.isNullOrEmpty(it) }
                        ?.also { qrCodeText.setTextColor(Color.parseColor(it)) }
                    // Replaces the "<X>" placeholder, ignoring case, with the QR caption. Example:
                    // label "Scan <X>" and caption "Privacy Policy" give "Scan Privacy Policy".
                    qrCodeText.text?.let {
                        qrCodeLyt.contentDescription =
                            prop.qrCodeAriaLabel.replace("<X>", it.toString(), true)
                    }
                }
            } catch (e: Exception) {
                ExtraModules.logException(e, "setQRCodeIfConfigured() : ", "TV_BANNER")
            }

            // First focus: 0 follows the default priority in focusDefaultButton; any other value
            // goes through focusSavedButton.
            if (focusedBtn == 0) {
                focusDefaultButton(csUIProp)
            } else {
                focusSavedButton()
            }
        }

        // Posted, so ScrollRunnable runs on the UI thread after the current layout work.
        nestedScrollView.post(ScrollRunnable(this, 0))

        // When an accessibility manager is available, focus is requested again and both titles are
        // marked as headings. A visible banner title also becomes focusable so it can be read
        // aloud.
        if (hostActivity != null && accessibilityHelper != null && TvUiUtils.getAccessibilityManager(hostActivity!!) != null) {
            if (focusedBtn == 0) {
                otBannerUIProperty?.let {
                    it.closeButtonProperty?.let { cs -> focusDefaultButton(cs) }
                }
            } else {
                focusSavedButton()
            }

            ViewCompat.setAccessibilityHeading(iabTitle, true)
            ViewCompat.setAccessibilityHeading(tvBannerTitle, true)
            if (tvBannerTitle.visibility == View.VISIBLE) {
                tvBannerTitle.isFocusableInTouchMode = true
                tvBannerTitle.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
        }

        // Each control gets its own delegate index, 0 to 5, in the order manage preferences,
        // accept, reject, vendor list, close text, close icon.
        btnManagePrefTV.accessibilityDelegate = CustomAccessibilityDelegate(this, 0)
        btnAcceptTV.accessibilityDelegate = CustomAccessibilityDelegate(this, 1)
        btnRejectTV.accessibilityDelegate = CustomAccessibilityDelegate(this, 2)
        btnVendorListLinkTV.accessibilityDelegate = CustomAccessibilityDelegate(this, 3)
        btnCloseText.accessibilityDelegate = CustomAccessibilityDelegate(this, 4)
        bannerClose.accessibilityDelegate = CustomAccessibilityDelegate(this, 5)

        // Left from the title stays on the title. Right also stays there when neither close
        // control is visible.
        tvBannerTitle.nextFocusLeftId = tvBannerTitle.id
        if (!isCloseButtonVisible()) {
            tvBannerTitle.nextFocusRightId = tvBannerTitle.id
        }

        // In the side layout every content view sends right to the same id literal as
        // rightFocusRedirectorView. In the bottom layout it does so only when a close control is
        // visible, or when accessibility is available and the QR block is shown; otherwise right
        // stays on the view.
        for (item in focusableViews) {
            if (!isBottomLayout) {
                item.nextFocusRightId = 2131427515
            } else {
                if (isCloseButtonVisible()) {
                    item.nextFocusRightId = 2131427515
                } else if (accessibilityHelper?.let { TvUiUtils.getAccessibilityManager(hostActivity!!) } != null && isQrCodeVisible()) {
                    item.nextFocusRightId = 2131427515
                } else {
                    item.nextFocusRightId = item.id
                }
            }
        }

        // Left is locked on every content view, so the D-pad cannot leave the content area to the
        // left.
        for (item in focusableViews) {
            item.nextFocusLeftId = item.id
        }

        layoutId.accessibilityDelegate = DefaultAccessibilityDelegate(1)

        return layoutId
    }

    /**
     * Index 0 reruns the default priority through the close-button settings, and 1 to 4 focus
     * accept, reject, manage preferences and vendor list; any other index does nothing. The
     * numbers match lastFocusedBtn.
     */
    fun requestFocusOnButton(buttonIndex: Int) {
        when (buttonIndex) {
            0 -> otBannerUIProperty?.closeButtonProperty?.let { focusDefaultButton(it) }
            1 -> btnAcceptTV.requestFocus()
            2 -> btnRejectTV.requestFocus()
            3 -> btnManagePrefTV.requestFocus()
            4 -> btnVendorListLinkTV.requestFocus()
        }
    }

    /**
     * Reads live visibility, so the answer is only meaningful after onCreateView has applied the
     * close settings.
     */
    fun isCloseButtonVisible() =
        (btnCloseText.visibility == View.VISIBLE) || (bannerClose.visibility == View.VISIBLE)

    /**
     * Reflects the visibility set by the QR setup in onCreateView.
     */
    fun isQrCodeVisible() = qrCodeLyt.visibility == View.VISIBLE

    /**
     * Returns btn1 when it is visible, after setting its left route to the
     * movingFocusFromButtonView id literal (or to itself when redirectToCloseBtn is false) and its
     * right route to itself. Otherwise it returns btn2 unchanged. Example: btn1 GONE gives btn2
     * with no ids set.
     */
    fun resolveFocusButton(
        btn1: Button,
        btn2: Button,
        redirectToCloseBtn: Boolean
    ): Button {
        var resolvedButton = btn1
        if (btn1.visibility == View.VISIBLE) {
            if (redirectToCloseBtn) {
                btn1.nextFocusLeftId = 2131427516
            } else {
                btn1.nextFocusLeftId = btn1.id
            }
            btn1.nextFocusRightId = btn1.id
        } else {
            resolvedButton = btn2
        }
        return resolvedButton
    }

    /**
     * For a visible button, up goes to the movingFocusFromButtonView id literal and down and
     * forward stay put. The return value is true when redirectToCloseBtn was true or the button is
     * visible. Example: a false input with a visible button locks its left route and returns true,
     * so a chained next call leaves left unchanged.
     */
    fun setNextFocusUpDown(button: Button, redirectToCloseBtn: Boolean): Boolean {
        var result = redirectToCloseBtn
        if (button.visibility == View.VISIBLE) {
            button.nextFocusUpId = 2131427516
            button.nextFocusDownId = button.id
            button.nextFocusForwardId = button.id
            if (!redirectToCloseBtn) {
                button.nextFocusLeftId = button.id
                result = true
            }
        }
        return result
    }

    /**
     * A null textProperty leaves the view untouched, and empty text hides it. The text is set
     * through UiHelper only while hostActivity is non-null.
     */
    fun applyTextProperty(view: TextView?, textProperty: TextProperty?) {
        textProperty?.let {
            if (it.text.isNullOrEmpty()) {
                view?.visibility = View.GONE
            } else {
                view?.visibility = View.VISIBLE
                view?.setTextColor(com.bumptech.glide.c.a(Color.GRAY, it.textColor))
                hostActivity?.let { currentActivity ->
                    view?.let { textView -> UiHelper.setText(currentActivity, textView, it.text) }
                }
            }
        }
    }

    /**
     * Priority is accept, reject, manage preferences, close icon, then close text, judged by the
     * property visibility rather than the view. Example: accept GONE and reject VISIBLE focuses
     * reject. isCloseFocused ends true only when a close control was chosen.
     */
    fun focusDefaultButton(csUIProperty: CloseButtonUIProperty) {
        if (otBannerUIProperty?.let { it.acceptAllButtonProperty != null && it.acceptAllButtonProperty.visibility == View.VISIBLE } == true) {
            btnAcceptTV.requestFocus()
        } else if (otBannerUIProperty?.let { it.rejectAllButtonProperty != null && it.rejectAllButtonProperty.visibility == View.VISIBLE } == true) {
            btnRejectTV.requestFocus()
        } else if (otBannerUIProperty?.let { it.showPreferencesButtonProperty != null && it.showPreferencesButtonProperty.visibility == View.VISIBLE } == true) {
            btnManagePrefTV.requestFocus()
        } else if (csUIProperty.iconVisibility == View.VISIBLE) {
            isCloseFocused = true
            bannerClose.requestFocus()
        } else if (csUIProperty.closeTextButtonProperty.visibility == View.VISIBLE) {
            isCloseFocused = true
            btnCloseText.requestFocus()
        } else {
            isCloseFocused = false
        }
    }

    /**
     * 1 focuses manage preferences and sets focusRequested; 2 focuses the vendor-list button; any
     * other value requests no focus.
     */
    fun focusSavedButton() {
        when (focusedBtn) {
            1 -> {
                focusRequested = true
                btnManagePrefTV.requestFocus()
            }
            2 -> {
                btnVendorListLinkTV.requestFocus()
            }
        }
    }

    /**
     * bgColor is taken from the description text color. Focused styling is applied only when the
     * accept button defines both focus colors; unfocused styling always resets the icon and colors
     * its label.
     */
    fun updateCloseIcon(
        isFocused: Boolean,
        acceptButtonUIProperty: ButtonProperty
    ) {
        val bgColor = otBannerUIProperty?.descriptionTextProperty?.textColor
        if (isFocused) {
            if (!OTGeneralUtils.isNullOrEmpty(acceptButtonUIProperty.focusBackgroundColor) &&
                !OTGeneralUtils.isNullOrEmpty(acceptButtonUIProperty.focusTextColor)
            ) {
                TaqTracker.updateCloseIconColor(true, acceptButtonUIProperty, bannerClose, bgColor)
            }
        } else {
            TaqTracker.updateCloseIconColor(false, acceptButtonUIProperty, bannerClose, bgColor)
            closeIconText.setTextColor(Color.parseColor(bgColor))
        }
    }

    /**
     * Each action button records its number in lastFocusedBtn only when it gains focus, and it is
     * restyled on both gain and loss.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v.id == R.id.btn_accept_TV) {
            if (hasFocus) {
                lastFocusedBtn = 1
            }
            TaqTracker.updateButtonFocusStyle(
                hasFocus,
                btnAcceptTV,
                otBannerUIProperty?.acceptAllButtonProperty
            )
        }
        if (v.id == R.id.btn_reject_TV) {
            if (hasFocus) {
                lastFocusedBtn = 2
            }
            TaqTracker.updateButtonFocusStyle(
                hasFocus,
                btnRejectTV,
                otBannerUIProperty?.rejectAllButtonProperty
            )
        }
        if (v.id == R.id.btn_mp_TV) {
            if (hasFocus) {
                lastFocusedBtn = 3
            }
            TaqTracker.updateButtonFocusStyle(
                hasFocus,
                btnManagePrefTV,
                otBannerUIProperty?.showPreferencesButtonProperty
            )
        }
        if (v.id == R.id.btn_VL_link_TV) {
            if (hasFocus) {
                lastFocusedBtn = 4
            }
            TaqTracker.updateButtonFocusStyle(
                hasFocus,
                btnVendorListLinkTV,
                otBannerUIProperty?.vendorListButtonProperty
            )
        }
        // showAsLink goes through Boolean.parseBoolean, so only "true" in any case picks link
        // styling; null or any other value picks button styling.
        if (v.id == R.id.tv_close_banner_text) {
            val acceptButtonUIProp = otBannerUIProperty?.closeButtonProperty?.closeTextButtonProperty
            acceptButtonUIProp?.let {
                if (!java.lang.Boolean.parseBoolean(it.showAsLink)) {
                    TaqTracker.updateButtonFocusStyle(
                        hasFocus,
                        btnCloseText,
                        acceptButtonUIProp
                    )
                } else {
                    TaqTracker.updateLinkFocusStyle(
                        hasFocus,
                        btnCloseText,
                        acceptButtonUIProp,
                        otBannerUIProperty?.closeButtonProperty?.linkColor,
                        otBannerUIProperty?.backgroundColor
                    )
                }
            }
        }
        // The close icon borrows the accept button's focus colors through updateCloseIcon.
        if (v.id == R.id.tv_close_banner) {
            val acceptButtonProperty: ButtonProperty? = otBannerUIProperty?.acceptAllButtonProperty
            acceptButtonProperty?.let { updateCloseIcon(hasFocus, acceptButtonProperty) }
        }
    }

    /**
     * Only a key that resolveKeyCode maps to DPAD_LEFT acts. Codes sent are 11 accept, 12 reject,
     * 13 close icon, 16 close text and 15 vendor list, while manage preferences calls
     * openPreferences(true).
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (v.id == R.id.btn_accept_TV) {
            if (TaqTracker.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener?.onKeyBack(11)
            }
        }
        if (v.id == R.id.btn_reject_TV) {
            if (TaqTracker.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener?.onKeyBack(12)
            }
        }
        if (v.id == R.id.btn_mp_TV) {
            if (TaqTracker.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener?.openPreferences(true)
            }
        }
        if (v.id == R.id.tv_close_banner) {
            if (TaqTracker.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener?.onKeyBack(13)
            }
        }
        if (v.id == R.id.tv_close_banner_text) {
            if (TaqTracker.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener?.onKeyBack(16)
            }
        }
        if (v.id == R.id.btn_VL_link_TV) {
            if (TaqTracker.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener?.onKeyBack(15)
                // Only the vendor-list press is consumed; every other path returns false, so the
                // system still handles the key.
                return true
            }
        }
        return false
    }

    override fun onPause() {
        super.onPause()

        // Stops the accessibility talk-back
        try {
            // Stops any ongoing screen-reader speech when the banner pauses. Errors are only
            // logged, so pausing is never blocked.
            if (hostActivity != null && accessibilityHelper != null) {
                val accessibilityManager = TvUiUtils.getAccessibilityManager(hostActivity!!)
                if (accessibilityManager != null && accessibilityManager.isEnabled) accessibilityManager.interrupt()
            }
        } catch (e: Exception) {
            com.google.android.gms.internal.ads.a_2.g(
                "Error stopping accessibility reading: ",
                e,
                6,
                "OTBannerTVFragment"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scans from the last content view upward for the last visible one. A RecyclerView there
        // ends the scan without a lock, and a hidden ViewGroup parent skips the view and keeps
        // scanning.
        for (i in focusableViews.indices.reversed()) {
            if (focusableViews[i].visibility == View.VISIBLE) {
                OTLogger.log(3, "pcTvDownFocusLockedView", "OTBannerTVFragment" + "Locking the Focus to the last visible item " + (i + 1))
                OTLogger.log(
                    3,
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragment" + "Locking the Focus to the last visible item " + focusableViews[i].javaClass.name
                )
                if (focusableViews[i] is RecyclerView) {
                    break
                }
                var shouldLockFocus = true
                focusableViews[i].parent.let { parent ->
                    if (parent is ViewGroup && parent.visibility != View.VISIBLE) {
                        shouldLockFocus = false
                    }
                }
                if (shouldLockFocus) {
                    OTLogger.log(
                        3,
                        "pcTvDownFocusLockedView",
                        "OTBannerTVFragment" + "Locked the Focus to the last visible item confirmed , view : " + focusableViews[i].javaClass.name
                    )
                    // In the bottom layout, down and forward from the last visible item go to the
                    // downButtonRedirectorView id literal; in the side layout they stay on the
                    // item. Example: with the after-DPD text GONE, the IAB description takes the
                    // lock.
                    if (isBottomLayout) {
                        focusableViews[i].nextFocusDownId = 2131427524
                        focusableViews[i].nextFocusForwardId = 2131427524
                    } else {
                        focusableViews[i].nextFocusDownId = focusableViews[i].id
                        focusableViews[i].nextFocusForwardId = focusableViews[i].id
                    }
                    break
                }
            }
        }

        // The scroll pane is not a TextView, so the first match is the first visible text view
        // whose parent is visible; it becomes firstVisibleView.
        for (i in focusableViews.indices) {
            if (focusableViews[i].visibility == View.VISIBLE) {
                OTLogger.log(
                    3,
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragment" + "Checking the first visible item " + i
                )
                OTLogger.log(
                    3,
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragment" + "Checking the first visible item " + focusableViews[i].javaClass.name
                )
                if (focusableViews[i] is TextView) {
                    var shouldLockFocus = true
                    focusableViews[i].parent.let { parent ->
                        if (parent is ViewGroup && parent.visibility != View.VISIBLE) {
                            shouldLockFocus = false
                        }
                    }
                    if (shouldLockFocus) {
                        OTLogger.log(
                            3,
                            "pcTvDownFocusLockedView",
                            "OTBannerTVFragment" + "First visible view , view : " + focusableViews[i].javaClass.name
                        )
                        firstVisibleView = focusableViews[i] as TextView
                        break
                    }
                }
            }
        }

        // The title and the configured announcement are spoken only on a fresh show with no saved
        // focus.
        if (focusedBtn == 0) {
            hostActivity?.let { it ->
                TvUiUtils.announce(
                    it,
                    "${tvBannerTitle.text}. " + otBannerUIProperty?.accessibilityAnnouncement
                )
            }
        }
    }

    /**
     * The try also catches the case where this runs before onCreateView has bound progressBar, so
     * an early call is only logged.
     */
    fun hideProgressBar() {
        try {
            progressBar.visibility = View.GONE
        } catch (e: Exception) {
            com.google.android.gms.internal.ads.a_2.g(
                "Error hiding progress bar: ",
                e,
                6,
                "OTBannerTVFragment"
            )
        }
    }
}
