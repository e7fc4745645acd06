/*
 * Runs the app's launch screen: it sets up the window and the gradient background, injects its
 * dependencies and watches connectivity and player configuration before moving on to the home
 * screen. After a remote config fetch, and once the initialized flag is also set,
 * checkAppBlockingCta either shows a blocking update dialog or web page, or falls through to
 * checkAppVersion. checkAppVersion compares the stored app version, may clear consent data, starts
 * the consent SDK once and records the current version. startHomeActivity configures analytics
 * with the consent state, drops the network callback registered in onStart and replaces the task
 * with HomeActivity, passing along any deeplink.
 */
package nl.raltalin.kijk.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams
import com.lansano.otpublishers.headless.Public.DataModel.OTUXParams
import com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.h_2
import javax.inject.Inject
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.common.SharedPreferencesKey
import nl.raltalin.kijk.consent.ConsentManager
import nl.raltalin.kijk.consent.OneTrustConsentCallback as ConsentShowCallback
import nl.raltalin.kijk.consent.OneTrustEventListener as OneTrustEventsListener
import nl.raltalin.kijk.consent.analytic.AnalyticGroup
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.TAQManagerAlert
import nl.raltalin.kijk.model.AppBlockingCTA
import nl.raltalin.kijk.model.AppBlockingCTAAction
import nl.raltalin.kijk.player.PlayerViewModel
import nl.raltalin.kijk.ui.viewmodel.ConnectivityViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.UIUtils
import org.json.JSONObject
import runnables.ConsentChangedRunnable
import java.lang.ref.WeakReference

class LaunchActivity : AppCompatActivity(), ConsentManager.ConsentInterface {

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var remoteConfig: KijkRemoteConfigHandler

    @Inject
    lateinit var connectivityManger: KijkConnectivityManger

    @Inject
    lateinit var consentManager: ConsentManager

    @Inject
    lateinit var taqManagerAlert: TAQManagerAlert

    @Inject
    lateinit var analyticGroup: AnalyticGroup

    /**
     * Built once and reused by showNoConnectionDialog, so repeated connection losses re-show the
     * same dialog instead of stacking new ones.
     */
    var networkDialog: AlertDialog? = null
    /**
     * Kept so onDestroy can dismiss it; a dialog still showing when the activity is destroyed
     * would otherwise leak its window.
     */
    private var blockingDialog: AlertDialog? = null
    var alertShown = false
    /**
     * Limits checkAppVersion to one run per start; onStart clears it again.
     */
    var versionCheckDone = false
    /**
     * Unlike versionCheckDone, this is never reset, so the consent SDK is started at most once per
     * activity instance.
     */
    var consentSdkStarted = false

    var remoteConfigFetched = false
    var initialized = false

    val connectivityViewModel: ConnectivityViewModel by viewModels()
    lateinit var playerViewModel: PlayerViewModel
    var deeplink: String? = null

    val connectivityObserver = LaunchBooleanObserver(this)

    /**
     * Compares the stored version with the minimum part by part, with missing or non-numeric parts
     * counted as 0. For example, stored "2.6.4" matches on 2 and 6, then 4 < 5 sets
     * olderThanMinimum. Stored "2.10" stops at 10 > 6 as not older. The default "0.0.0" counts as
     * older at the first part.
     */
    fun checkAppVersion() {

        if (versionCheckDone) return
        versionCheckDone = true

        val appPrefs = getSharedPreferences("AppPreferences", MODE_PRIVATE)

        val lastVersion = appPrefs.getString("AppVersion", "0.0.0") ?: "0.0.0"

        val last = lastVersion.split(".")
        val minimum = "2.6.5".split(".")

        val maxLen = maxOf(last.size, minimum.size)

        var olderThanMinimum = false

        for (i in 0 until maxLen) {

            val l = last.getOrNull(i)?.toIntOrNull() ?: 0
            val m = minimum.getOrNull(i)?.toIntOrNull() ?: 0

            if (l < m) {
                olderThanMinimum = true
                break
            }

            if (l > m) {
                break
            }
        }

        // Stored version older than 2.6.5: clear the consent data only when this build is 2.6.5
        if (olderThanMinimum) {
            val current = "2.8.2".split(".")
            val currentLen = maxOf(current.size, minimum.size)

            var sameVersion = true

            for (i in 0 until currentLen) {
                val c = current.getOrNull(i)?.toIntOrNull() ?: 0
                val m = minimum.getOrNull(i)?.toIntOrNull() ?: 0

                if (c != m) {
                    sameVersion = false
                    break
                }
            }

            if (sameVersion) {
                consentManager.oneTrustSdk.clearOTSDKData()
            }
        }

        // The weak reference is handed to the consent callback, so that callback does not hold the
        // activity strongly.
        if (!consentSdkStarted) {
            val manager = consentManager
            val activityReference = WeakReference<AppCompatActivity>(this)
            activityReference.get()?.let { activity ->
                val oneTrustSdk = manager.oneTrustSdk
                oneTrustSdk.addEventListener(activity, OneTrustEventsListener(manager))

                val uxParams = OTUXParams.OTUXParamsBuilder.newInstance().setUXParams(JSONObject()).build()
                val sdkParams = OTSdkParams.SdkParamsBuilder.newInstance().setOTUXParams(uxParams).build()

                oneTrustSdk.startSDK(
                    "cdn.cookielaw.org",
                    "YOUR_ONETRUST_APP_ID",
                    "NL",
                    sdkParams,
                    ConsentShowCallback(activityReference, manager)
                )
            }
        }

        // Set even when the block above was skipped, so later calls never start the SDK a second
        // time.
        consentSdkStarted = true

        // Versie sowieso opslaan
        appPrefs.edit()
            .putString("AppVersion", "2.8.2")
            .apply()
    }

    /**
     * Returns early until both the remote config fetch and initialization are done, so neither the
     * CTA nor the version check can run on missing config. Whenever no CTA applies, the action is
     * unknown, the store dialog's condition fails or a web CTA has a blank URL, control falls
     * through to checkAppVersion.
     */
    fun checkAppBlockingCta() {
        if (!remoteConfigFetched || !initialized) {
            return
        }

        val model = remoteConfig.remoteConfigManager.parseRemoteConfig("KIJK_APP_BLOCKING_CTA")

        // A CTA is built only when the config model exists, is enabled and has show_on_android
        // set. Otherwise cta is null and only the version check runs.
        val cta = if (model?.isModelEnabled() == true && model.getBooleanValue("show_on_android")) {
            val action = when (model.getStringValue("action")) {
                "appstore" -> AppBlockingCTAAction.APPSTORE
                "webview" -> AppBlockingCTAAction.WEBVIEW
                else -> AppBlockingCTAAction.UNKNOWN
            }

            AppBlockingCTA(
                model.getStringValue("title"),
                model.getStringValue("message"),
                model.getBooleanValue("cancelable"),
                model.getStringValue("url"),
                model.getIntValue("versioncode_android"),
                action
            )
        } else {
            null
        }

        if (cta != null && cta.action != AppBlockingCTAAction.UNKNOWN) {
            if (cta.action == AppBlockingCTAAction.APPSTORE) {
                // The store dialog is shown only when displayCount is strictly greater than this
                // constant. An equal or smaller value falls through to the version check.
                if (2025092519 < cta.displayCount) {
                    val dialogBuilder = AlertDialog.Builder(this@LaunchActivity)
                    dialogBuilder.apply {
                        setTitle(cta.title)
                        setMessage(cta.message)
                        // The codes 3 and 4 passed to the listener tell the update and cancel
                        // buttons apart.
                        setPositiveButton(resources.getString(R.string.button_appblocking_update), LaunchDialogClickListener(this@LaunchActivity, 3))

                        // A non-dismissible CTA gets no cancel button, and touches outside are
                        // ignored, so the only way out is the update button.
                        if (cta.dismissible) {
                            setNegativeButton(resources.getString(R.string.button_appblocking_cancel), LaunchDialogClickListener(this@LaunchActivity, 4))
                        }
                    }

                    val dialog = dialogBuilder.create()
                    blockingDialog = dialog
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setOnShowListener(h_2(1, dialog, this@LaunchActivity))

                    taqManagerAlert.trackPopupView(cta.title.orEmpty())
                    dialog.show()
                    // Returning here skips checkAppVersion, so the consent SDK is not started
                    // while this dialog is up.
                    return
                }
            } else if (cta.url.isNotEmpty() && cta.url.isNotBlank()) {
                val generalInformationDialog = Dialog(this@LaunchActivity, R.style.Theme_App_Dialog_WebView)
                generalInformationDialog.setContentView(R.layout.dialog_general_information)

                val webView = generalInformationDialog.findViewById<WebView>(R.id.webView_general_information)
                webView.settings.javaScriptEnabled = true

                // If the dialog has no window, nothing is loaded or shown, yet the method still
                // returns below and skips the version check.
                generalInformationDialog.window?.also { dialogWindow ->
                    dialogWindow.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                    WindowCompat.setDecorFitsSystemWindows(dialogWindow, true)

                    val progressHud = UIUtils.createProgressHud(this@LaunchActivity)
                    webView.webViewClient = object : WebViewClient() {
                        // The progress indicator is driven by page start and finish, so each
                        // redirect or new page triggers it again.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            progressHud.a()
                        }

                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            progressHud.c()
                        }
                    }

                    webView.loadUrl(cta.url)
                    generalInformationDialog.show()
                }
                // This path also never reaches checkAppVersion.
                return
            }
        }

        checkAppVersion()
    }

    fun initUI() {
        val drawable =
            PaintDrawable().apply {
                shape = RectShape()
                shaderFactory = object : ShapeDrawable.ShaderFactory() {
                        // Uses the longer side for both gradient axes. For a 1080×1920 view, side
                        // is 1920, so the gradient ends near (1549.6, 1357.6): that is cos
                        // 45°·1920 plus an extra 10% of the side on x.
                        override fun resize(width: Int, height: Int): Shader {
                            val angleInRadians = Math.toRadians(45.0)
                            val side = if (height > width) height else width

                            val gradientColors =
                                intArrayOf(
                                    getColor(R.color.gradient_start),
                                    getColor(R.color.gradient_start),
                                    getColor(R.color.gradient_middle),
                                    getColor(R.color.gradient_end),
                                    getColor(R.color.gradient_end)
                                )

                            val linearGradient = LinearGradient(
                                    0f, 0f, (side * cos(angleInRadians) + side * 0.1).toFloat(), (side * sin(angleInRadians)).toFloat(),
                                    gradientColors, floatArrayOf(0.0f, 0.16f, 0.56f, 0.92f, 1f), Shader.TileMode.CLAMP
                                )

                            return linearGradient
                        }
                    }
            }

        findViewById<ConstraintLayout>(R.id.layout_launch).setBackgroundDrawable(drawable)
    }

    fun showNoConnectionDialog() {
        val dialogBuilder =
            AlertDialog.Builder(this).apply {
                setTitle(R.string.dialog_general_no_connection_title)
                setMessage(R.string.dialog_general_no_connection_text)
                setPositiveButton(
                    R.string.button_general_try_again,
                    LaunchDialogClickListener(this@LaunchActivity, 1)
                )
                setNegativeButton(
                    R.string.button_general_cancel,
                    LaunchDialogClickListener(this@LaunchActivity, 2)
                )
            }

        // The builder above is created on every call but used only the first time.
        if (networkDialog == null) {
            networkDialog = dialogBuilder.create().apply {
                    setOnShowListener(ActivityDialogShowListener(this@LaunchActivity, 1))
                    setOnDismissListener(DismissFlagResetter(this@LaunchActivity, 1))
                    setCancelable(false)
                }
        }

        // While alertShown is true, a repeated call neither tracks nor shows the dialog again.
        if (!alertShown) {
            taqManagerAlert.trackPopupView(this.resources.getString(R.string.dialog_general_no_connection_title).lowercase())
            networkDialog?.show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishAndRemoveTask()
    }

    /**
     * Inflating the layout again creates new views without the gradient, so initUI must run after
     * setContentView.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setContentView(R.layout.activity_launch)
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the transparent system bar styles apply from the first
        // frame.
        enableEdgeToEdge(
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)

        val isTablet = resources.getBoolean(R.bool.isTablet)
        requestedOrientation = if (isTablet) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_launch)

        (applicationContext as KijkApp).run {
            // The player ViewModel is created first because the component injects into this
            // instance. The inject calls must come before observers are attached and before
            // appPreferences is read below.
            playerViewModel = ViewModelProvider(this@LaunchActivity).get(PlayerViewModel::class.java)

            KijkApp.appComponent.injectPlayerViewModel(playerViewModel)
            KijkApp.appComponent.injectLaunchActivity(this@LaunchActivity)
            KijkApp.appComponent.injectConnectivityViewModel(connectivityViewModel)

            connectivityViewModel.connectivityLiveData.observe(this@LaunchActivity, connectivityObserver)
            playerViewModel.playerConfigLiveData.observe(this@LaunchActivity) {
                HomeStateCallback(this@LaunchActivity, 2)(it)
            }

            initUI()

            // The WebView default user agent is read only when none is stored. Later launches
            // reuse the saved value without building a WebView.
            val userAgent = appPreferences.getString(SharedPreferencesKey.KEY_USER_AGENT.value, null)
            if (userAgent == null) {
                val newUserAgent = WebView(this@LaunchActivity).settings.userAgentString
                appPreferences.putString(SharedPreferencesKey.KEY_USER_AGENT.value, newUserAgent)
            }

            intent?.data?.toString()?.run {
                if (this.isNotEmpty() && this.startsWith("viewly://")) {
                    deeplink = this
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The activity is registered for consent callbacks only while resumed, so onConsentChanged
        // and onConsentFailed do not reach a paused screen.
        consentManager.consentInterface = null
    }

    override fun onDestroy() {
        super.onDestroy()
        blockingDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        consentManager.consentInterface = this
    }

    override fun onStart() {
        super.onStart()
        // Lets checkAppVersion run again after the activity returns to the foreground.
        versionCheckDone = false // Reset on startup

        // Paired with the unregister call in startHomeActivity, which removes this callback before
        // leaving the screen.
        connectivityViewModel.connectivityManger.registerDefaultNetworkCallback(connectivityViewModel.networkCallback)

        // The dialog is shown immediately only when no network is available at start. Later
        // changes arrive through the registered callback and the connectivity LiveData.
        if (!connectivityManger.isNetworkAvailable()) {
            showNoConnectionDialog()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // On each focus gain the layout is drawn under the system bars and the bars are hidden
            // again. A swipe shows them only briefly.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    fun startHomeActivity() {
        // Set up Comscore for app
        val labels: MutableMap<String, String> = LinkedHashMap()
        labels["nb_01"] = "Northwind"
        labels["nb_02"] = "Northwind"
        labels["nb_11"] = "app"
        labels["nb_12"] = "viewly.example"
        labels["nb_25"] = "Viewly"
        labels["ns_site"] = "total"
        labels["C2"] = "YOUR_COMSCORE_C2"
        // The flag is "1" only when the analytics group status is exactly 1. Any other status,
        // including unknown, sends "0".
        labels["cs_ucfr"] =
            if (analyticGroup.oneTrustSdk.getConsentStatusForGroupId(ConsentManager.ConsentGroup.ANALYTIC_PURPOSES.vendorId) == 1) "1" else "0"

        val publisherConfig = PublisherConfiguration.Builder()
            .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
            .persistentLabels(labels)
            .httpRedirectCaching(false)
            .build()

        // The publisher client is added before Analytics.start, so the first session already
        // carries these labels.
        Analytics.getConfiguration().apply {
            addClient(publisherConfig)
        }

        Analytics.start(analyticGroup.context)

        connectivityViewModel.connectivityManger.unregisterNetworkCallback(connectivityViewModel.networkCallback)

        val intent = Intent(this@LaunchActivity, HomeActivity::class.java)
        deeplink?.run {
            intent.putExtra("KIJK_DEEPLINK_EXTRA", this)
        }

        // CLEAR_TASK together with NEW_TASK makes HomeActivity the root of a fresh task, so back
        // cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finishAndRemoveTask()
    }

    fun fetchRemoteConfigData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The fetch runs on the IO dispatcher. The CTA check is switched back to Main
                // because it builds and shows dialogs.
                remoteConfigFetched = remoteConfig.remoteConfigManager.fetchRemoteConfigData()

                withContext(Dispatchers.Main) {
                    checkAppBlockingCta()
                }
            }
        }
    }

    override fun onConsentFailed() {
        LoggerHolder.logger.logDebugAll()
    }

    override fun onConsentChanged(hasConsent: Boolean) {
        // runOnUiThread runs the runnable directly when already on the main thread and otherwise
        // posts it there, so consent updates touch UI state only on that thread.
        this.runOnUiThread(ConsentChangedRunnable(hasConsent, this))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
