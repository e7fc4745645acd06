/*
 * Shared base for the app's screens, holding the toolbar title, app bar, analytics managers, cast
 * handler and user view model. onCreate gets the view model, calls the app component's injector
 * for this activity, runs root checks that may show a warning, and then sets the cast receiver id
 * from remote config. While resumed, a local broadcast receiver turns login-required messages into
 * a logout followed by onLoginRequired, and turns no-connection messages into the single
 * no-internet dialog. That dialog's shown flag is set by ActivityDialogShowListener, and
 * DismissFlagResetter is its dismiss listener. Many one-line members are other names for the same
 * actions, used by fragments.
 */
package nl.raltalin.kijk.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.appbar.AppBarLayout
import com.scottyab.rootbeer.RootBeer

import logging.Logger
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.chromecast.ICastHandler
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.manager.TAQManagerAlert
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.util.SkeletonUtils
import nl.raltalin.kijk.util.UIUtils

@SuppressLint("SetJavaScriptEnabled")
abstract class BaseActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0

        /** HomeActivity resets its toolbar title padding under this name. */
        @JvmStatic
        fun configureToolbar(activity: BaseActivity, left: Int, right: Int, type: Int, apply: Int) =
            applyPadding(activity, left, right, type, apply)

        // Sets the title's start and end padding; bit 2 of type uses the given end padding, bit 4 of apply resets it to 0
        @JvmStatic
        fun applyPadding(activity: BaseActivity, left: Int, right: Int, type: Int, apply: Int) {
            var end = right
            // Bit 4 of apply zeroes the end padding. For example, apply 10 is binary 1010, so 10
            // and 4 is 0, and end keeps the value of right.
            if (apply and 4 != 0) {
                end = 0
            }
            val title = activity.titleView
            if (title != null) {
                // Bit 2 of type decides whether end is used; with type 10, 10 and 2 is 2, so the
                // end padding becomes end. Top and bottom keep their current values, and nothing
                // happens when titleView is null.
                title.setPaddingRelative(left, title.paddingTop, if (type and 2 == 0) title.paddingEnd else end, title.paddingBottom)
            }
        }
    }

    /**
     * Read by isLoggedIn; as a lateinit, it throws UninitializedPropertyAccessException if read
     * before it is assigned.
     */
    lateinit var sessionManager: SessionManager

    /**
     * The JvmName accessors keep Java signatures from clashing with the explicit getPageTitle and
     * setPageTitle below; the other renamed getters avoid the same clash with their get methods.
     */
    @get:JvmName("pageTitleValue") @set:JvmName("pageTitleAssign")
    var pageTitle: String? = null

    @get:JvmName("taqManagerValue")
    lateinit var taqManager: TAQManagerActivity

    /**
     * Stays null until a subclass assigns it; setAppBarVisible does nothing while it is null.
     */
    var appBar: AppBarLayout? = null

    /**
     * While this is null, setTitleText and applyPadding do nothing.
     */
    protected var titleView: TextView? = null

    @get:JvmName("skeletonUtilsValue")
    lateinit var skeletonUtils: SkeletonUtils

    /**
     * Used to register the receiver in onResume and unregister it in onPause, so it must be set
     * before the first onResume.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager

    @get:JvmName("castHandlerValue")
    lateinit var castHandler: ICastHandler

    @get:JvmName("remoteConfigValue")
    lateinit var remoteConfig: KijkRemoteConfigHandler

    @get:JvmName("taqManagerAlertValue")
    lateinit var taqManagerAlert: TAQManagerAlert

    /**
     * Built once by showNoInternetDialog and reused afterwards; ActivityDialogClickListener
     * dismisses it and ActivityDialogShowListener colours its buttons.
     */
    var errorDialog: AlertDialog? = null
    /**
     * Set to true by ActivityDialogShowListener when the error dialog appears; it controls both
     * showing the dialog again and dismissErrorDialog.
     */
    var dialogShown: Boolean = false

    lateinit var userViewModel: UserViewModel

    /**
     * Called after a login-required broadcast, once userViewModel.logout has run.
     */
    abstract fun onLoginRequired()

    class Padding {
        companion object
    }

    /**
     * Holds the one root-warning or message dialog; each new show dismisses the previous dialog,
     * and onPause dismisses it too.
     */
    private var rootDialog: AlertDialog? = null

    /**
     * With a null titleView, the safe call gives null, and toString turns that into the text
     * "null", not an empty string.
     */
    fun getTitleText(): String { return titleView?.text.toString() }

    fun showNoInternetDialog() {
        val context = this

        // Ensure that the dialog is only created once
        if (errorDialog == null) {
            // Only reached while errorDialog is null, so its texts and listeners are fixed by the
            // first call.
            val alertDialogBuilder = AlertDialog.Builder(context)

            with(alertDialogBuilder) {
                setTitle(R.string.confirmation_modal_title_connection_header)
                setMessage(R.string.confirmation_modal_body_connection_text)
                // Indexes 0 and 1 select the positive and negative branches of
                // ActivityDialogClickListener.
                setPositiveButton(R.string.confirmation_modal_cta_connection_positive, ActivityDialogClickListener(this@BaseActivity, 0))
                setNegativeButton(R.string.confirmation_modal_cta_connection_negative, ActivityDialogClickListener(this@BaseActivity, 1))
            }

            errorDialog = alertDialogBuilder.create()
            // Index 0 makes the show listener treat this activity as a BaseActivity and set
            // dialogShown.
            errorDialog?.setOnShowListener(ActivityDialogShowListener(this, 0))
            errorDialog?.setOnDismissListener(DismissFlagResetter(this, 0))
            // Back presses and outside taps cannot close the dialog; only its buttons can.
            errorDialog?.setCancelable(false)
        }

        // Blocks a second show and a second popup-view tracking event. Nothing in this class
        // clears dialogShown, so showing the dialog again depends on the dismiss listener attached
        // above.
        if (!dialogShown) {
            // Add TAQ tracking
            taqManagerAlert.trackPopupView(resources.getString(R.string.confirmation_modal_title_connection_header))
            // Show the dialog
            errorDialog?.show()
        }
    }

    fun getCastHandler(): ICastHandler {
        return this.castHandler
    }

    fun getRemoteConfig(): KijkRemoteConfigHandler { return this.remoteConfig }

    fun applyEdgePadding(needPadding: Boolean) {
        if (needPadding) {
            // Gives 72 dp on each side with type and apply both 10: bit 2 of 10 is set and bit 4
            // is not, so the title gets 72 dp start and end padding.
            applyPadding(this, UIUtils.dpToPx(this, 72f).toInt(), UIUtils.dpToPx(this, 72f).toInt(), 10, 10)
        } else {
            // Uses the same flags with 0 dp, which clears both the start and end padding.
            applyPadding(this, UIUtils.dpToPx(this, 0f).toInt(), UIUtils.dpToPx(this, 0f).toInt(), 10, 10)
        }
    }

    /**
     * Registered in onResume and removed in onPause, so these broadcasts are handled only while
     * the activity is resumed.
     */
    private val broadcastReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                "BROADCAST_ACTION_GIGYA_LOGIN_REQUIRED" -> {
                    // Logging out first means onLoginRequired runs after the view model's logout
                    // call.
                    userViewModel.logout()
                    onLoginRequired()
                }
                "BROADCAST_ACTION_NO_INTERNET_CONNECTION" -> showNoInternetDialog()
            }
        }
    }

    /**
     * Dismisses any earlier root or message dialog first, so at most one is held at a time.
     */
    fun showRootWarningDialog() {
        rootDialog?.dismiss()
        rootDialog = null
        rootDialog = AlertDialog.Builder(this)
            .setTitle(R.string.root_alert_title)
            .setMessage(R.string.root_alert_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Shares rootDialog with the root warning, so each of these dialogs replaces the other.
     */
    fun showMessageDialog() {
        rootDialog?.dismiss()
        rootDialog = null
        rootDialog = AlertDialog.Builder(this)
            .setTitle(R.string.message_dialog_title)
            .setMessage(R.string.message_dialog_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun getPageTitle(): String {
        // A null page title reads as an empty string.
        return pageTitle ?: ""
    }

    /** The screens' name for the no-connection dialog when they find themselves offline. */
    fun showOfflineMessage() = showNoInternetDialog()
    /**
     * Dismisses the dialog only when dialogShown is true.
     */
    fun hideOfflineMessage() = dismissErrorDialog()

    /** The retry of the fragments' server-error dialog: the user's data is fetched again. */
    fun updateUserAfterServerError() = userViewModel.fetchWatchlist()

    fun dismissErrorDialog() {
        if (dialogShown) {
            errorDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize ViewModel
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // The view model is injected after ViewModelProvider returns it, which may be an instance
        // kept from before a configuration change.
        KijkApp.appComponent.injectUserViewModel(userViewModel)

        // Runs before remoteConfig and castHandler are read below; both are lateinit and throw if
        // still unset.
        KijkApp.appComponent.injectBaseActivity(this)

        val rootBeer = RootBeer(this)
        // A single positive root check is enough to log and show the warning, and onCreate then
        // continues as normal.
        if (rootBeer.detectRootManagementApps() || rootBeer.detectPotentiallyDangerousApps() || rootBeer.checkSuExists()
            || rootBeer.checkForRWPaths() || rootBeer.checkForRootNative() || rootBeer.detectRootCloakingApps()) {
            Logger.warn(emptyArray<Any>())
            Logger.warnEmpty()
            showRootWarningDialog()
        }

        val model = remoteConfig.remoteConfigManager.parseRemoteConfig("KIJK_APP_CUSTOM_CAF_RECEIVER")
        // If the custom receiver model is not enabled, the literal "CAST_APP_ID" is passed;
        // otherwise the model's "key" string is passed.
        val key = if (!KijkRemoteConfigManager.isModelEnabled(model)) "CAST_APP_ID" else KijkRemoteConfigManager.getStringValue(model, "key")

        this.castHandler.setReceiverAppId(key)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Every menu item, not only home, acts as back and is reported as handled.
        onBackPressed()
        return true
    }

    override fun onPause() {
        super.onPause()
        // The root or message dialog is not kept across a pause.
        rootDialog?.dismiss()
        rootDialog = null
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, a new View is created to supply the window token for the hide
        // call.
        val view = currentFocus ?: View(this)
        imm.hideSoftInputFromWindow(view.windowToken, 0)

        // Pairs with the registration in onResume.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("BROADCAST_ACTION_GIGYA_LOGIN_REQUIRED")
        intentFilter.addAction("BROADCAST_ACTION_NO_INTERNET_CONNECTION")
        // These two actions match the branches in broadcastReceiver.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter)
    }

    fun getSkeletonUtils(): SkeletonUtils {
        return skeletonUtils
    }

    fun getTaqManager(): TAQManagerActivity {
        return taqManager
    }

    fun getTaqManagerAlert(): TAQManagerAlert {
        return taqManagerAlert
    }

    fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.isTablet)
    }

    /** isTablet() as the fragments read it. */
    val isTablet: Boolean
        /**
         * JvmName avoids a clash with the isTablet() method's Java signature.
         */
        @JvmName("isTabletValue") get() = isTablet()

    /** The toolbar title as the fragments read and set it (getTitleText/setTitleText). */
    var titleText: String
        @JvmName("titleTextValue") get() = getTitleText()
        /**
         * The renamed accessors avoid clashes with getTitleText and setTitleText.
         */
        @JvmName("titleTextAssign") set(value) = setTitleText(value)

    /** The fragments' names for applyEdgePadding and setTitleText. */
    fun setEdgePaddingVisible(visible: Boolean) = applyEdgePadding(visible)
    fun setToolbarTitle(text: String?) = setTitleText(text)
    fun setContentEdgePadding(visible: Boolean) = applyEdgePadding(visible)
    fun showAppbar(visible: Boolean) = setAppBarVisible(visible)

    /** The fragments' names for the no-internet dialog. */
    fun showErrorView() = showNoInternetDialog()
    fun dismissErrorView() = dismissErrorDialog()

    fun isLoggedIn(): Boolean {
        return sessionManager.isSessionValid()
    }

    fun setTitleText(text: String?) {
        titleView?.text = text
        // Selecting the view lets a marquee-ellipsized title scroll.
        titleView?.isSelected = true
    }

    fun setPageTitle(text: String?) {
        // Null is stored as an empty string, so getPageTitle's fallback only matters for direct
        // writes to pageTitle.
        pageTitle = text ?: ""
    }

    fun setAppBarVisible(visible: Boolean) {
        if (visible) {
            // The app bar is expanded without animation before it is shown, so it reappears fully
            // open; hiding collapses it the same way first.
            appBar?.setExpanded(true, false)
            appBar?.visibility = View.VISIBLE
        } else {
            appBar?.setExpanded(false, false)
            appBar?.visibility = View.GONE
        }
    }

    /** isLoggedIn() as the continue-watching screens read it. */
    val isLoggedIn: Boolean
        /**
         * JvmName avoids a clash with the isLoggedIn() method's Java signature.
         */
        @JvmName("isLoggedInValue") get() = isLoggedIn()

    /** setPageTitle under the name the watchlist screen calls it by. */
    fun updateToolBar(title: String?) = setPageTitle(title)
}
