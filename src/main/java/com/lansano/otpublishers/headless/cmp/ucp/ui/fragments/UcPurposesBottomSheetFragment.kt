/*
 * Shows consent preferences in a bottom-sheet dialog: a header styled from the CMP UI property, a
 * list filled by ConsentPreferencesAdapter, and save and close controls. onCreate builds the SDK
 * only if fragmentContext is already set and sdk is null, and then takes ucpHandler from it.
 * onCreateView is what assigns fragmentContext, so on a first creation sdk and ucpHandler keep
 * whatever was assigned from outside. Saving calls saveConsent and then dismisses. Closing, or a
 * dismiss request with event type 1, only dismisses.
 */
package com.lansano.otpublishers.headless.cmp.ucp.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.Internal.Helper.UcPurposesDataHandler
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper
import com.lansano.otpublishers.headless.Internal.OTGeneralUtils
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.DetailActionListener
import com.lansano.otpublishers.headless.UI.TVUI.fragments.DialogShowListener
import com.lansano.otpublishers.headless.UI.UIProperty.UiProperty
import com.lansano.otpublishers.headless.UI.fragment.FragmentUtils
import com.lansano.otpublishers.headless.cmp.CmpConfigProvider
import com.lansano.otpublishers.headless.cmp.ucp.ui.adapters.ConsentPreferencesAdapter

class UcPurposesBottomSheetFragment : BottomSheetDialogFragment(), View.OnClickListener,
    DetailActionListener {

    var bottomSheetDialog: BottomSheetDialog? = null
    var fragmentContext: Context? = null
    /**
     * Saving dereferences this with !!, so it must be non-null before the save button is tapped.
     */
    var sdk: OTPublishersHeadlessSDK? = null
    var uiProperty: UiProperty? = null
    var uiHelper: UiHelper? = null
    /**
     * If this is null when the view is created, the list gets no adapter.
     */
    var ucpHandler: UcPurposesDataHandler? = null
    lateinit var title: TextView
    lateinit var mainText: TextView
    lateinit var mainInfoText: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var headerDivider: View
    lateinit var saveConsentPreferences: Button
    lateinit var closeConsentPref: ImageView
    lateinit var otPoweredByLogo: TextView

    override fun onClick(view: View) {
        if (R.id.btn_save_consent_preferences == view.id) {
            // Consent is saved under this label before the dialog is dismissed.
            sdk!!.saveConsent("UC Preference Center - Confirm")
            dismiss()
        } else if (R.id.close_cp == view.id) {
            dismiss()
        }
    }

    override fun onDismissRequest(eventType: Int) {
        // Only event type 1 dismisses; any other value is ignored.
        if (1 == eventType)
            dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // uiHelper is created in onCreate, so a configuration change before that skips the layout
        // update.
        if (null != uiHelper) {
            uiHelper!!.updateDialogLayout(activity, bottomSheetDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps these fields, including sdk and ucpHandler, across
        // configuration changes.
        retainInstance = true
        val savedContext = fragmentContext
        if (null != savedContext && null == sdk) {
            sdk = OTPublishersHeadlessSDK(savedContext)
        }
        if(null != sdk) {
            ucpHandler = sdk!!.ucpHandler
        }
        uiHelper = UiHelper()
        FragmentUtils.setupFragment(this, activity, "OT_UC_PURPOSES")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(this, 21))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The context is stored for use by onCreate. If it is null, the fallback at the end
        // inflates the layout without binding any views.
        val currentContext = context
        fragmentContext = currentContext
        if (null != currentContext) {
            // On TV devices, the layout is inflated through a cloned inflater wrapped in
            // CustomThemeTV, so its attributes resolve against that theme.
            val viewHolderView = if (OTGeneralUtils.isTVDevice(currentContext)) {
                val wrapper = ContextThemeWrapper(currentContext, R.style.CustomThemeTV)
                val localInflater = inflater.cloneInContext(wrapper)
                localInflater.inflate(R.layout.fragment_ot_uc_purposes, container, false)
            } else {
                inflater.inflate(R.layout.fragment_ot_uc_purposes, container, false)
            }
            UiHelper.configureLayout(currentContext, null)
            recyclerView =  viewHolderView.findViewById(R.id.consent_preferences_list)
            recyclerView.setHasFixedSize(true)
            recyclerView.setLayoutManager(LinearLayoutManager(activity))
            title =viewHolderView.findViewById(R.id.title)
            saveConsentPreferences =viewHolderView.findViewById(R.id.btn_save_consent_preferences)
            mainText =viewHolderView.findViewById(R.id.consent_preferences_title)
            mainInfoText =viewHolderView.findViewById(R.id.consent_preferences_description)
            closeConsentPref =viewHolderView.findViewById(R.id.close_cp)
            headerDivider =viewHolderView.findViewById(R.id.header_rv_divider)
            closeConsentPref.setOnClickListener(androidx.mediarouter.app.a_2(this, 9))
            otPoweredByLogo =viewHolderView.findViewById(R.id.view_powered_by_logo)
            saveConsentPreferences.setOnClickListener(this)
            // A view keeps only its last click listener, so taps on the close image reach onClick
            // and dismiss the dialog.
            closeConsentPref.setOnClickListener(this)

            val savedContext = fragmentContext
            if (null != savedContext) {
                val property = CmpConfigProvider.getUiProperty(savedContext)
                uiProperty = property

                // set purpose title properties
                title.text = property.titleText
                title.setTextColor(Color.DKGRAY)
                // set purpose main text properties
                val mainTextUiProp = uiProperty?.mainText
                // The main text shows only when its property exists and its visible string equals
                // "true" ignoring case. For example, "TRUE" shows it, while null or "yes" hides
                // it.
                mainText.visibility = if (mainTextUiProp != null && true.toString().equals(mainTextUiProp.visible, true)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                mainText.setTextColor(Color.DKGRAY)
                uiHelper?.setTextStyle(savedContext, mainText, mainTextUiProp?.fontStyle)

                // set purpose details info text properties
                val mainInfoTextUiProp = uiProperty?.mainInfoText
                mainInfoText.visibility = if (mainInfoTextUiProp != null && true.toString().equals(mainInfoTextUiProp.visible, true)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                mainInfoText.setTextColor(Color.DKGRAY)
                uiHelper?.setTextStyle(savedContext, mainInfoText, mainInfoTextUiProp?.fontStyle)
                // The comparison is against true, so a null flag hides the logo.
                otPoweredByLogo.visibility = if (uiProperty?.showPoweredBy == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                otPoweredByLogo.text = requireContext().getString(R.string.powered_by_onetrust)
                val items = uiProperty?.items
                // The divider is hidden only for a non-null, empty item list; null items leave it
                // as inflated.
                if (items != null && items.isEmpty()) {
                    headerDivider.visibility = View.GONE
                }
                val handler = ucpHandler
                // Without a handler, the list is given a null adapter and shows no rows.
                val adapter = if (handler != null) {
                    ConsentPreferencesAdapter(savedContext, uiProperty, this, handler)
                } else {
                    null
                }
                recyclerView.setAdapter(adapter)
                // The save button's background is tinted and its text colour is set from fixed
                // colour resources, not from the UI property.
                saveConsentPreferences.background.setTint(
                    resources.getColor(R.color.ucp_buttons_purple)
                )
                saveConsentPreferences.setTextColor(resources.getColor(R.color.ucp_buttons_text_white))
                saveConsentPreferences.text = "Save My Choices"
            }
            return viewHolderView
        }
        // With no context, the plain layout is returned without listeners or styling.
        return inflater.inflate(R.layout.fragment_ot_uc_purposes, container, false)
    }

}
