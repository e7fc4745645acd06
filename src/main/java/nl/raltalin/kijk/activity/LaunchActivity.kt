/*
 * Runs the launch screen: it draws a shaded background, stores the WebView user agent once, and on
 * each start either shows a no-connection dialog or registers for player callbacks. Every player
 * callback leads to showBlockingCta, which can show an app store dialog or a full-screen web page
 * built from remote feature variables. When no such prompt is shown, checkConsent runs at most
 * once per start and either goes home or shows a consent dialog. openHome keeps the splash up for
 * at least splashDelay milliseconds after startTime.
 */
package nl.raltalin.kijk.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import java.lang.ref.WeakReference

import k.m.a.c

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.manager.KijkOptimizelyManager

import app.shared.core.launch.AppStoreDialogShowListener
import app.shared.core.launch.BackgroundShaderFactory
import app.shared.core.launch.BlockingDialogDismissListener
import app.shared.core.launch.BlockingDialogShowListener
import app.shared.core.launch.CancelClickListener
import app.shared.core.launch.CloseClickListener
import app.shared.core.launch.ConsentCallback
import app.shared.core.launch.ConsentDismissListener
import app.shared.core.launch.OpenSettingsListener
import app.shared.core.launch.PopupWebViewClient
import app.shared.core.preferences.AppPreferences
import app.shared.core.preferences.PreferenceKey
import app.shared.core.di.AppComponent
import app.shared.core.common.ConnectivityManager
import app.shared.core.common.PopupCallback
import app.shared.core.cta.BlockingCta
import app.shared.core.cta.BlockingType
import app.shared.core.player.PlayerProvider
import app.shared.core.utils.DimensionUtils

import okhttp3.OkHttpClient
import okhttp3.Request

import unnamed.ButtonClickListener

class LaunchActivity : AppCompatActivity(), PlayerProvider.Callback, PopupCallback {

    companion object {
        private val TAG: String = LaunchActivity::class.java.simpleName

        /**
         * Static entry for other classes; it still passes through the consentChecked guard, so it
         * does nothing once the check has already run during the current start.
         */
        @JvmStatic
        fun recheckConsent(activity: LaunchActivity) {
            activity.checkConsent()
        }
    }

    private lateinit var app: KijkApp
    private lateinit var appPreferences: AppPreferences
    private lateinit var playerProvider: PlayerProvider
    private lateinit var optimizelyManager: KijkOptimizelyManager
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Set only on the online path of onStart; openHome measures the splash time from it.
     */
    private var startTime: Long = 0

    /**
     * Minimum time in milliseconds the launch screen stays up, counted from startTime.
     */
    private val splashDelay: Long = 1500

    private var consentDialog: Dialog? = null

    private var blockingDialog: AlertDialog? = null
    /**
     * Public so other classes can read or change it; onStart shows the no-connection dialog only
     * while it is false.
     */
    var blockingDialogShown: Boolean = false
    /**
     * Reset on every onStart, so consent is checked again after each return to the foreground.
     */
    private var consentChecked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        app = applicationContext as KijkApp
        val component = (app.appComponent() as AppComponent)
        appPreferences = component.appPreferencesProvider.get()
        playerProvider = component.playerProviderProvider.get()
        optimizelyManager = component.optimizelyManagerProvider.get()
        connectivityManager = component.connectivityManagerProvider.get()
        val analytics = component.analyticsProvider.get()

        // Held weakly so the manager does not keep a destroyed activity alive; onDestroy clears
        // it.
        optimizelyManager.callbackRef = WeakReference(this)

        val backgroundShaderFactory = BackgroundShaderFactory(this)
        val backgroundDrawable = PaintDrawable()
        backgroundDrawable.shape = RectShape()
        backgroundDrawable.setShaderFactory(backgroundShaderFactory)
        findViewById<ConstraintLayout>(R.id.cl).background = backgroundDrawable

        // Store the user agent
        val key = PreferenceKey.KEY_USER_AGENT.value
        // Written only while no value is stored, so the throwaway WebView is created on the first
        // launch alone.
        if (appPreferences.getString(key, null) == null) {
            val webSettings: WebSettings = WebView(this).settings
            val newUa = webSettings.userAgentString
            appPreferences.putString(key, newUa)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so their windows do not outlive the activity.
        consentDialog?.dismiss()
        blockingDialog?.dismiss()
        // Drops the reference so the manager no longer calls back into this activity after it is
        // destroyed.
        optimizelyManager.callbackRef = null
    }

    override fun onStart() {
        super.onStart()
        consentChecked = false
        if (connectivityManager.isOnline()) {
            startTime = System.currentTimeMillis()
            // Player callbacks arrive through this weak reference and each one leads to
            // showBlockingCta.
            playerProvider.addCallback(WeakReference<PlayerProvider.Callback>(this))
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.internet_dialog_title)
            builder.setMessage(R.string.internet_dialog_message)
            builder.setPositiveButton(R.string.internet_dialog_open_settings, OpenSettingsListener(this))
            builder.setNegativeButton(R.string.internet_dialog_ok, CancelClickListener.INSTANCE)

            // The dialog is built once and reused on later starts; it cannot be dismissed by back
            // or outside taps, only through its buttons.
            if (blockingDialog == null) {
                blockingDialog = builder.create().apply {
                    setOnShowListener(BlockingDialogShowListener(this@LaunchActivity))
                    setOnDismissListener(BlockingDialogDismissListener(this@LaunchActivity))
                    setCancelable(false)
                }
            }

            if (!blockingDialogShown) {
                blockingDialog?.show()
            }
        }
    }

    /**
     * Does nothing unless the feature client exists and the player is ready. It falls through to
     * checkConsent whenever no prompt was shown: type UNKNOWN, a versionCode not above the
     * constant, or a blank url.
     */
    private fun showBlockingCta() {

        var showedCta = false

        optimizelyManager.optimizelyClient?.let {
            if (playerProvider.isReady) {
                // feature variables for blocking cta
                val blockingCta: BlockingCta? = if(optimizelyManager.isFeatureEnabled("KIJK_APP_BLOCKING_CTA") &&
                    optimizelyManager.getBooleanVariable("show_on_android","KIJK_APP_BLOCKING_CTA")) {
                    BlockingCta(
                        title = optimizelyManager.getStringVariable("title", "KIJK_APP_BLOCKING_CTA"),
                        message = optimizelyManager.getStringVariable("message", "KIJK_APP_BLOCKING_CTA"),
                        cancelable = optimizelyManager.getBooleanVariable("cancelable", "KIJK_APP_BLOCKING_CTA"),
                        url = optimizelyManager.getStringVariable("url", "KIJK_APP_BLOCKING_CTA"),
                        versionCode = optimizelyManager.getIntegerVariable("versioncode_android", "KIJK_APP_BLOCKING_CTA"),
                        type = when(optimizelyManager.getStringVariable("action", "KIJK_APP_BLOCKING_CTA")) {
                            "appstore" -> BlockingType.APPSTORE
                            "webview" -> BlockingType.WEBVIEW
                            else -> BlockingType.UNKNOWN})
                } else
                    null

                blockingCta?.let { bc ->

                    if(bc.type != BlockingType.UNKNOWN) {

                        when(bc.type) {
                            BlockingType.APPSTORE -> {
                                // compare against the installed version code
                                if(2004301429 < bc.versionCode) {

                                    val builder = AlertDialog.Builder(this)
                                    builder.setTitle(bc.title)
                                    builder.setMessage(bc.message)
                                    builder.setPositiveButton(resources.getString(R.string.alert_dialog_ok_button), null)
                                    if(bc.cancelable) {
                                        builder.setNegativeButton(resources.getString(R.string.alert_dialog_negative_button), CloseClickListener(this))
                                    }
                                    val alertDialog: AlertDialog = builder.create()
                                    // Blocks outside taps only; setCancelable is not called here.
                                    alertDialog.setCanceledOnTouchOutside(false)
                                    alertDialog.setOnShowListener(AppStoreDialogShowListener(this, alertDialog))
                                    alertDialog.show()

                                    showedCta = true
                                }
                            }
                            else -> {
                                // Every type except APPSTORE and UNKNOWN reaches this branch, and
                                // it shows nothing when the url is empty or whitespace.
                                if(bc.url.isNotEmpty() && !bc.url.isBlank()) {
                                    val dialog = Dialog(this, R.style.WebViewDialog)
                                    dialog.setContentView(R.layout.modal_view_popup_account)
                                    val webView: WebView = dialog.findViewById(R.id.wvMain)
                                    val webSettings = webView.settings
                                    webSettings.javaScriptEnabled = true
                                    // The page is loaded and shown only when the dialog has a
                                    // window, yet showedCta is set either way.
                                    dialog.window?.let {
                                        it.setLayout(MATCH_PARENT, MATCH_PARENT)
                                        val dm = DimensionUtils.getDimensions(this@LaunchActivity)
                                        val webViewClient = PopupWebViewClient(dm)
                                        webView.webViewClient = webViewClient
                                        webView.loadUrl(bc.url)
                                        dialog.show()
                                    }
                                    showedCta = true
                                }
                            }
                        }
                    }
                }

                // Consent is postponed while a prompt is open, so it is not stacked on top of one.
                if(!showedCta)
                    checkConsent()
            }
        }
    }

    override fun onPlayerReady() {
        showBlockingCta()
    }

    override fun onPlayerError(error: String) {
        v.a.a.c.b(TAG, error)
        showBlockingCta()
    }

    /**
     * Only triggers the prompt flow; it always returns null.
     */
    override fun onPopupRequested(): c? {
        showBlockingCta()
        return null
    }

    private fun checkConsent() {

        // Several callbacks can reach this in one start, and this guard keeps the dialog and the
        // network request from repeating.
        if (consentChecked)
            return

        consentChecked = true

        val key = PreferenceKey.KEY_CONSENT_ACCEPTED.value
        val isAccepted = appPreferences.preferences.getBoolean(key, false)
        if (isAccepted) {
            openHome()
        } else {
            // show() returns Unit, which is never null, so run builds a new dialog only when
            // consentDialog is still null; an existing one is just shown again.
            consentDialog?.show() ?: run {
                consentDialog = Dialog(this, R.style.WebViewDialog)
                consentDialog?.let {
                    it.setContentView(R.layout.modal_view_popup_consent)
                    val cancelBtn = it.findViewById<Button>(R.id.btnCancel)
                    val acceptBtn = it.findViewById<Button>(R.id.btnAccept)
                    it.window?.let { window ->
                        window.setLayout(MATCH_PARENT, MATCH_PARENT)
                        val request = Request.Builder()
                            .url("https://consent-api.example/")
                            .build()
                        // The request runs asynchronously, and the callback gets both buttons so
                        // it can update them when the response arrives.
                        OkHttpClient().newCall(request).enqueue(ConsentCallback(this, cancelBtn, acceptBtn))
                        // The same listener class is used for both buttons, with 0 passed for
                        // cancel and 1 for accept.
                        cancelBtn?.setOnClickListener(ButtonClickListener(0, this, cancelBtn, acceptBtn))
                        acceptBtn?.setOnClickListener(ButtonClickListener(1, this, cancelBtn, acceptBtn))
                        it.show()
                    }
                }

                // Attached each time the dialog is built; an existing dialog keeps its earlier
                // listener.
                consentDialog?.setOnDismissListener(ConsentDismissListener(this))
            }
        }
    }

    /**
     * For example, 400 ms after startTime the diff is 400, so the move to HomeActivity is posted
     * to run 1100 ms later; after 2000 ms it happens at once. The diff must be strictly greater
     * than splashDelay, so exactly 1500 ms takes the delayed branch with a 0 ms delay.
     */
    fun openHome() {
        val diff = System.currentTimeMillis() - startTime

        if (diff > splashDelay) {
            startActivity(Intent(this@LaunchActivity, HomeActivity::class.java))
            finish()
        } else {
            Handler().postDelayed({
                startActivity(Intent(this@LaunchActivity, HomeActivity::class.java))
                finish()
            }, splashDelay - diff)
        }
    }
}
