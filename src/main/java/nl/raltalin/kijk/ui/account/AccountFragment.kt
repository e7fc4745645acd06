/*
 * Shows the account screen: a list of navigation and info rows, the stored user's name and e-mail,
 * and logout controls. onCreateView wires the header and logout buttons, and onViewCreated injects
 * dependencies and observes AccountViewModel navigation. onStart rebuilds the shared
 * AccountUtils.preferences list, hands it to a new AccountAdapter, and then adds or removes the
 * logout row depending on whether a user is stored. Taps come back through AdapterListener, which
 * tracks an analytics event and then navigates, opens the consent screen or shows a page in a
 * fullscreen web-view dialog. The adapter and AccountUtils.preferences share one list, so every
 * insert or removal is followed by a matching notify call.
 */
package nl.raltalin.kijk.ui.account

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.kaopiz.kprogresshud.KProgressHUD

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.consent.ConsentManager
import nl.raltalin.kijk.databinding.FragmentAccountBinding
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.account.interfaces.BaseAccountPref
import nl.raltalin.kijk.ui.account.interfaces.PreferenceAdapterListener
import nl.raltalin.kijk.ui.account.model.AccountInfoModel
import nl.raltalin.kijk.ui.account.model.AccountPrefsModel
import nl.raltalin.kijk.ui.account.model.AccountSectionModel
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.util.AccountUtils
import nl.raltalin.kijk.util.DebouncedOnClickListener
import nl.raltalin.kijk.util.UIUtils
import nl.raltalin.kijk.util.setDebouncedOnClickListener

import logging.LoggerHolder

import taq.TaqTracker

import analytics.AnalyticsEvent

class AccountFragment : BaseFragment(), ConsentManager.ConsentInterface {
    /**
     * Non-null only between onCreateView and onDestroyView; the many binding!! uses assume the
     * view still exists.
     */
    internal var binding: FragmentAccountBinding? = null

    internal lateinit var userViewModel: UserViewModel
    internal lateinit var accountViewModel: AccountViewModel
    /**
     * Assigned in onStart only when a context is present. removeLogoutPreference and the logout
     * insertion read it and throw if it was never set.
     */
    private lateinit var _adapterPreferences: AccountAdapter

    private var alertDialog: AlertDialog? = null
    /**
     * Shared by every web-view dialog: shown when a page starts loading and dismissed when it
     * finishes.
     */
    internal var progressHud: KProgressHUD? = null

    /**
     * Public and never set here; when it is null, choosing the consent row sends its tracking
     * event but opens nothing.
     */
    var consentManager: ConsentManager? = null

    @Inject
    lateinit var taqManager: TAQManagerAccount

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountBinding.inflate(inflater, container, false)
        binding?.versionText?.text = getString(R.string.app_version) + " 2.8.2 (202509)"
        // The header signs in a guest, or refreshes a signed-in viewer's session and opens the profile.
        binding?.tvHeader?.setOnClickListener(DebouncedOnClickListener(1000L, AccountFragmentCallback(this, 0)))
        // Debounced to one tap per 1000 ms so repeated taps don't stack alerts.
        // accountViewModel.logout() runs only from the lambda given to AlertModel.
        binding?.logoutLayout?.setDebouncedOnClickListener(1000L) {
            activity?.let {
                (it as HomeActivity).showModel(
                    AlertFragment.newInstance(
                        AlertModel(
                            getString(R.string.logout),
                            getString(R.string.account_logout_subtitle),
                            getString(R.string.logout),
                            getString(R.string.cancel),
                            { accountViewModel.logout() }
                        )
                    )
                )
            }
        }
        // binding was assigned just above, so the !! cannot fail here.
        return binding!!.root
    }

    override fun onDestroyView() {
        // Detaching the adapter before the view goes away means the adapter, which
        // _adapterPreferences keeps beyond the view, no longer holds the destroyed RecyclerView as
        // an observer.
        binding?.preferencesRecycler?.adapter = null
        super.onDestroyView()
        binding = null
    }

    /**
     * binding is cleared here and in onDestroyView, so every access from onStart onward relies on
     * the view still existing.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // These casts require the host activity to be HomeActivity; any other host throws
        // ClassCastException.
        activity?.let {
            (it as HomeActivity).applyEdgePadding(true)
            (it as HomeActivity).setAppBarVisible(true)
            (it as HomeActivity).showSystemBars()
            (it as HomeActivity).setTitleText(getString(R.string.account))
            (it as HomeActivity).setPageTitle(getString(R.string.account))
        }

        activity?.let {
            (it as HomeActivity).releasePlayer()

            val name = (it as HomeActivity).getTitleText()
            // The view event carries the title set just above and whether the session is valid,
            // under the page name account-index-page.
            taqManager.sendViewEvent(sessionManager.isSessionValid(), name, "account-index-page")
        }

        context?.let {
            val list: ArrayList<BaseAccountPref> = AccountUtils.preferences
            // The shared list is emptied and rebuilt on every onStart, so returning to the screen
            // never duplicates rows.
            list.clear()

            // One remote-config flag gates both the notifications row and the settings row.
            val config = remoteConfig.remoteConfigManager.parseRemoteConfig("KIJK_ACCOUNT_NOTIFICATIONS_TOGGLE")
            val isModelEnabled = KijkRemoteConfigManager.isModelEnabled(config)
            if (isModelEnabled) {
                val notificationsPreferenceModel = AccountPrefsModel(
                    icon = ContextCompat.getDrawable(it, R.drawable.ic_notifications),
                    title = it.resources.getString(R.string.account_notifications),
                    type = AccountPreferenceType.NOTIFICATION
                )
                list.add(notificationsPreferenceModel)
            }
            val watchListPreferenceModel = AccountPrefsModel(
                icon = ContextCompat.getDrawable(it, R.drawable.ic_vod),
                title = it.resources.getString(R.string.favorites_videos),
                type = AccountPreferenceType.KIJK_LIST
            )
            list.add(watchListPreferenceModel)
            val continueWatchingPreferenceModel = AccountPrefsModel(
                icon = ContextCompat.getDrawable(it, R.drawable.ic_continue_watching),
                title = it.resources.getString(R.string.continue_watching),
                type = AccountPreferenceType.CONTINUE_WATCHING
            )
            list.add(continueWatchingPreferenceModel)

            if (isModelEnabled) {
                val settingsPreferenceModel = AccountPrefsModel(
                    icon = ContextCompat.getDrawable(it, R.drawable.ic_settings),
                    title = it.resources.getString(R.string.account_settings),
                    type = AccountPreferenceType.SETTINGS
                )
                list.add(settingsPreferenceModel)
            }

            // logoutIndex marks the slot right after the last AccountPrefsModel and before the
            // first section. With the flag on there are four such rows, so it is 4; with the flag
            // off it is 2. The logout row is inserted and removed at this index.
            AccountUtils.logoutIndex = list.size

            val sectionKijkPreferenceModel = AccountSectionModel(
                title = it.resources.getString(R.string.info),
                type = AccountPreferenceType.SECTION
            )
            list.add(sectionKijkPreferenceModel)
            val overKijkPreferenceModel = AccountInfoModel(
                title = it.resources.getString(R.string.about_kijk),
                type = AccountPreferenceType.OVER_KIJK
            )
            list.add(overKijkPreferenceModel)
            val questionsPreferenceModel = AccountInfoModel(
                title = it.resources.getString(R.string.question_and_answers),
                type = AccountPreferenceType.QUESTIONS
            )
            list.add(questionsPreferenceModel)

            val sectionPrivacyPreferenceModel = AccountSectionModel(
                title = it.resources.getString(R.string.privacy_and_conditions),
                type = AccountPreferenceType.SECTION
            )
            list.add(sectionPrivacyPreferenceModel)
            val editConsentPreferenceModel = AccountInfoModel(
                title = it.resources.getString(R.string.edit_consent),
                type = AccountPreferenceType.EDIT_CONSENT
            )
            list.add(editConsentPreferenceModel)
            val kijkPolicyPreferenceModel = AccountInfoModel(
                title = it.resources.getString(R.string.kijk_policy),
                type = AccountPreferenceType.KIJK_POLICY
            )
            list.add(kijkPolicyPreferenceModel)
            val cookiePolicyPreferenceModel = AccountInfoModel(
                title = it.resources.getString(R.string.cookie_policy),
                type = AccountPreferenceType.COOKIE_POLICY
            )
            list.add(cookiePolicyPreferenceModel)
            val kijkTermsPreferenceModel = AccountInfoModel(
                title = it.resources.getString(R.string.kijk_terms),
                type = AccountPreferenceType.KIJK_TERMS
            )
            list.add(kijkTermsPreferenceModel)
            val accessibilityPreferenceModel = AccountInfoModel(
                title = it.resources.getString(R.string.accessibility),
                type = AccountPreferenceType.ACCESSIBILITY
            )
            list.add(accessibilityPreferenceModel)

            // A new adapter is created on each onStart and given the shared list itself, not a
            // copy.
            _adapterPreferences = AccountAdapter()
            _adapterPreferences.items = list
            _adapterPreferences.listener = AdapterListener(it)
            binding!!.preferencesRecycler.adapter = _adapterPreferences
        }

        // Recreated on each onStart; it stays null when the fragment has no context.
        progressHud = context?.let { UIUtils.createProgressHud(it) }

        // Keep user data up to date
        val user = sessionManager.securePreferences.loadUser()
        // A stored user is treated as signed in: their details are shown and the logout row is
        // made present.
        if (user != null) {
            binding!!.nameText.text = user.firstName + " " + user.lastName
            binding!!.emailText.text = user.email

            context?.let { context ->
                val list = AccountUtils.preferences
                if (!list.isNullOrEmpty()) {
                    val contain = list.getOrNull(AccountUtils.logoutIndex)
                    // This return exits onStart itself, since let is inline. It stops a second
                    // logout row from being added when one already sits at logoutIndex.
                    if (contain?.type == AccountPreferenceType.LOGOUT) {
                        return
                    }
                }

                val logoutPreferenceModel = AccountPrefsModel(
                    icon = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_logout_account
                    ),
                    title = context.resources.getString(R.string.logout),
                    type = AccountPreferenceType.LOGOUT
                )
                // notifyItemInserted is needed because the adapter is already attached to this
                // list; without it, the RecyclerView's item count would disagree with the list.
                list.add(AccountUtils.logoutIndex, logoutPreferenceModel)
                _adapterPreferences.notifyItemInserted(AccountUtils.logoutIndex)
            }
        } else {
            binding!!.nameText.text = resources.getString(R.string.user_name)
            binding!!.emailText.text = resources.getString(R.string.user_surname)
            // With no stored user, the placeholder texts are shown and any logout row is taken
            // out.
            removeLogoutPreference()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to happen here, before the view models are set up and before onStart reads
        // taqManager.
        KijkApp.appComponent.injectAccountFragment(this)

        // Both view models are scoped to this fragment, so they survive configuration changes but
        // not the fragment itself.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        accountViewModel = ViewModelProvider(this)[AccountViewModel::class.java]

        KijkApp.appComponent.injectUserViewModel(userViewModel)
        // The view models get their dependencies from the app component after ViewModelProvider
        // returns them, so an existing instance is injected again each time the view is recreated.
        KijkApp.appComponent.injectAccountViewModel(accountViewModel)

        // Add a listener to handle UI state changes
        accountViewModel.navigation.observe(viewLifecycleOwner) {
            // IsLogout resets the screen in place without waiting for the next onStart; every
            // other state is handed to AccountFragmentCallback with code 1.
            when (it) {
                is AccountState.IsLogout -> {
                    // The stored session goes with the signed-in state (UserViewModel.logout).
                    userViewModel.logout()
                    removeLogoutPreference()
                    binding!!.nameText.text = resources.getString(R.string.user_name)
                    binding!!.emailText.text = resources.getString(R.string.user_surname)
                }
                else -> AccountFragmentCallback(this, 1)(it)
            }
        }
    }

    override fun onConsentFailed() {
        LoggerHolder.logger.log()
    }

    override fun onConsentChanged(status: Boolean) {
        // Only a granted status reacts, and only while the activity isn't finishing. runOnUiThread
        // runs the runnable on the main thread, whatever thread the callback arrives on.
        if (status) {
            activity?.let {
                if (!it.isFinishing) {
                    val runnable = AlertFragmentRunnable(this)
                    it.runOnUiThread(runnable)
                }
            }
        }
    }

    //region Private methods

    fun removeLogoutPreference() {
        // Works on the shared list and notifies the adapter at the same index. It does nothing
        // when the slot is empty or holds another row type, so calling it twice is harmless.
        val list = AccountUtils.preferences

        // Verify contain
        list.getOrNull(AccountUtils.logoutIndex)?.let {
            if (it.type == AccountPreferenceType.LOGOUT) {
                list.removeAt(AccountUtils.logoutIndex)
                _adapterPreferences.notifyItemRemoved(AccountUtils.logoutIndex)
            }
        }
    }

    internal fun trackMenuClick(
        name: String
    ) {
        val manager = taqManager
        // Each menu click is recorded under the account-index section at index 1 before the event
        // is sent. For example, the name privacy yields the label account | privacy.
        val attributes = mapOf(
            "c_section_id" to "account-index",
            "c_section_index" to 1
        )
        val tracker = manager.tracker
        TaqTracker.setData(tracker, attributes, false, false)
        TaqTracker.sendEvent(tracker, AnalyticsEvent("menu_click", "menu", "account | $name", null))
    }

    //endregion Private methods


    //region Adapters

    private inner class AdapterListener(private val context: Context) : PreferenceAdapterListener {
        /**
         * Dispatches first on the model's class and then on its type. Section models and unlisted
         * types do nothing, and nothing happens at all when the fragment has no activity.
         */
        override fun onPreferenceSelected(model: BaseAccountPref) {
            activity?.let { currentActivity ->
                when (model) {
                    is AccountPrefsModel -> {
                        when (model.type) {
                            // Notifications and settings open the same settings destination; only
                            // the tracked event differs.
                            AccountPreferenceType.NOTIFICATION -> {
                                val tracker = taqManager
                                tracker.sendEvent(tracker.createSettingsNotificationsAndroid())

                                val fragment = AccountFragmentDirections.accountToSettingsFragment()
                                findNavController().navigate(fragment)
                            }
                            AccountPreferenceType.KIJK_LIST -> {
                                TrackingManager.trackKijkListClick(this@AccountFragment)

                                val fragment = AccountFragmentDirections.accountToKijkListFragment()
                                findNavController().navigate(fragment)
                            }
                            AccountPreferenceType.CONTINUE_WATCHING -> {
                                TrackingManager.trackContinueWatchingClick(this@AccountFragment)

                                val action = AccountFragmentDirections.accountToContinueWatchingFragment()
                                findNavController().navigate(action)
                            }
                            AccountPreferenceType.SETTINGS -> {
                                val tracker = taqManager
                                tracker.sendEvent(tracker.createSettingScreenAndroid())

                                val fragment = AccountFragmentDirections.accountToSettingsFragment()
                                findNavController().navigate(fragment)
                            }
                            // Shows the same confirmation alert as the logout button wired in
                            // onCreateView.
                            AccountPreferenceType.LOGOUT -> {
                                (currentActivity as HomeActivity).showModel(
                                    AlertFragment.newInstance(
                                        AlertModel(
                                            title = getString(R.string.logout),
                                            subtitle = getString(R.string.account_logout_subtitle),
                                            positive = getString(R.string.logout),
                                            negative = getString(R.string.cancel),
                                            complete = {
                                                accountViewModel.logout()
                                            }
                                        )
                                    )
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    is AccountInfoModel -> {
                        when (model.type) {
                            AccountPreferenceType.OVER_KIJK -> {
                                trackMenuClick("about-kijk")

                                val fragment = AccountFragmentDirections.accountToContentFragment(
                                    getString(R.string.about_kijk),
                                    getString(R.string.about_kijk_text)
                                )
                                findNavController().navigate(fragment)
                            }
                            AccountPreferenceType.QUESTIONS -> {
                                trackMenuClick("q-and-a")

                                val fragment = AccountFragmentDirections.accountToQuestionsFragment(
                                    getString(R.string.question_and_answers)
                                )
                                findNavController().navigate(fragment)
                            }
                            AccountPreferenceType.EDIT_CONSENT -> {
                                val tracker = taqManager
                                tracker.sendEvent(tracker.createPrivacyAndroid())

                                // Display the fragment to edit the consent
                                consentManager?.consentInterface = this@AccountFragment
                                consentManager?.showConsentScreen(requireActivity())
                            }
                            AccountPreferenceType.KIJK_POLICY -> {
                                trackMenuClick("privacy")
                                // The four policy rows share one path: track the menu label, then
                                // load the page in the fullscreen web-view dialog.
                                openAccountPreferenceWebView(UrlUtils.PRIVACY_POLICY_URL)
                            }
                            AccountPreferenceType.COOKIE_POLICY -> {
                                trackMenuClick("cookies")
                                openAccountPreferenceWebView(UrlUtils.COOKIE_POLICY_URL)
                            }
                            AccountPreferenceType.KIJK_TERMS -> {
                                trackMenuClick("terms-of-uses")
                                openAccountPreferenceWebView(UrlUtils.KIJK_SBS_TERMS_URL)
                            }
                            AccountPreferenceType.ACCESSIBILITY -> {
                                trackMenuClick("accessibility")
                                openAccountPreferenceWebView(UrlUtils.KIJK_ACCESSIBILITY_URL)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    //endregion Adapters

    //region Dialog

    fun openAccountPreferenceWebView(url: String?) {
        // Nothing opens without a context. Nothing opens if the dialog has no window either, since
        // the load and show calls sit inside window?.let.
        context?.let { c ->
            val dialog = Dialog(c, R.style.FullscreenDialogTheme)
            dialog.setContentView(R.layout.view_webview)
            val webView: WebView = dialog.findViewById(R.id.webview)
            val button: View = dialog.findViewById(R.id.closeButton)
            // JavaScript is turned on for every page loaded in this dialog.
            webView.settings.javaScriptEnabled = true
            dialog.window?.let {
                it.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
                )
                // Edge to edge
                WindowCompat.setDecorFitsSystemWindows(it, false)
                // With the window drawing behind the system bars, the web view's insets go to
                // InsetsPaddingListener, which is also given the close button.
                ViewCompat.setOnApplyWindowInsetsListener(
                    webView,
                    InsetsPaddingListener(button)
                )
                // insets listener
                dialog.setOnShowListener(
                    WebViewInsetsListener(
                        webView
                    )
                )
                // The shared progressHud follows page loading: every new page or redirect fires
                // onPageStarted and shows it again.
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        progressHud?.dismiss()
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        progressHud?.show()
                    }
                }
                webView.loadUrl(url)
                // The URL is loaded before the dialog is shown, so loading can already start while
                // the dialog appears.
                dialog.show()
            }
        }
    }

    //endregion Dialog


    companion object
}
