/*
 * Collects app, device, consent and time values into a shared key/value data layer and sends them
 * to an analytics SDK as event or view messages. Each value is stored with a persistent flag.
 * After each send, non-persistent values are cleared and persistent ones, set once in init, are
 * kept. When the current activity is a HomeActivity and a consent group reports a non-zero status,
 * the same values are renamed, trimmed, filtered per event name and logged to Firebase Analytics.
 * The methods sendEvent, trackData and trackInteraction are synchronized, and an `active` flag on
 * the data layer defers sends while values are being cleared.
 */
package app.analytics

import app.task.TaskRunner
import app.tracking.TrackingRegistry
import app.prefetch.Features
import androidx.core.app.NotificationManagerCompat
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.WindowManager
import app.sdk.AnalyticsSdk
import app.sdk.SdkConfig
import com.google.gson.Gson
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.sqrt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.consent.ConsentManager
import nl.raltalin.kijk.ui.activity.HomeActivity
import app.model.AdConsentInfo
import app.model.AnalyticsEvent
import app.message.EventMessage
import app.message.ViewMessage
import app.tracker.Environment
import app.tracker.TaqConfig
import app.tracker.TrackableActivity
import app.tracker.TrackingEventType
import app.storage.ConsentStorage

/**
 * Builds its own AnalyticsSdk from configId and environment, and registers it in
 * AnalyticsSdk.instances under instanceKey.
 */
class AnalyticsTracker(val app: KijkApp, environment: Environment, configId: String, instanceKey: String): TaqConfig, taq.TaqTracker {

    val storage = ConsentStorage(
        app.applicationContext,
        PreferenceManager.getDefaultSharedPreferences(app.applicationContext)
    )

    val sdk: AnalyticsSdk
    var consentData: AdConsentInfo? = null
    override var screenName: String? = null
    /**
     * Passed to the data layer's constructor below, so it must be created before dataLayer.
     */
    val flushState: TrackingRegistry = TrackingRegistry(2)
    var activityRef: WeakReference<TrackableActivity>? = null

    /**
     * Each stored value is a Pair of the value and its persistent flag, which sendEvent reads back
     * through `store`.
     */
    val dataLayer: TrackingRegistry = TrackingRegistry(flushState)

    /**
     * Holds at most one deferred event type: sendEvent adds to it only when it is empty, and
     * removes the first entry when a send goes ahead.
     */
    val pendingEvents = ArrayList<TrackingEventType>()

    /**
     * Writes every value that is the same for the whole process, all with persistent = true so the
     * clearing at the end of sendEvent keeps them.
     */
    init {
        val config = SdkConfig(
            app = app,
            scriptUrl = configId,
            environment = environment.type,
            features = setOf(Features.DEFAULT)
        )
        val analyticsSdk = AnalyticsSdk(config, null)
        AnalyticsSdk.instances[instanceKey] = analyticsSdk
        sdk = analyticsSdk

        // trackData and trackInteraction also start a TaskRunner on a new thread on each call.
        Thread(TaskRunner(this, 1)).start()

        // Initialize application data
        dataLayer.putValue("app_name", persistent = true, app.applicationContext.applicationInfo.run { if (labelRes == 0) nonLocalizedLabel.toString() else app.applicationContext.getString(labelRes) })
        // The app_name value above uses the non-localized label when the app has no label resource
        // (labelRes == 0).
        dataLayer.putValue("app_platform", persistent = true, "Android")
        dataLayer.putValue("app_version", persistent = true, app.applicationContext.packageManager.getPackageInfo(app.applicationContext.packageName, 0).versionName)

        // Initialize device data
        var metrics = DisplayMetrics()
        (app.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)

        dataLayer.putValue("device", persistent = true, Build.DEVICE)
        dataLayer.putValue("device_brandname", persistent = true, Build.MANUFACTURER)
        dataLayer.putValue("device_os", persistent = true, System.getProperty("os.version"))
        dataLayer.putValue("device_os_version", persistent = true, Build.VERSION.SDK_INT)

        metrics = DisplayMetrics()
        (app.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)

        // Pixels divided by dots per inch gives inches. For example, 1080 x 2340 at 420 dpi gives
        // about 2.57 by 5.57 inches, a diagonal of about 6.14, so "phone".
        val heightInches = metrics.heightPixels / metrics.ydpi
        val widthInches = metrics.widthPixels / metrics.xdpi
        val diagonalInches = sqrt((heightInches * heightInches + widthInches * widthInches).toDouble())
        dataLayer.putValue("device_category", persistent = true, if (diagonalInches >= 6.5) "tablet" else "phone")
        dataLayer.putValue("device_resolution", persistent = true, "${metrics.widthPixels} x ${metrics.heightPixels}")
        dataLayer.putValue("device_viewportheight", persistent = true, metrics.heightPixels)
        dataLayer.putValue("device_viewportwidth", persistent = true, metrics.widthPixels)
    }

    /**
     * Reads back the JSON written by saveConsent, and returns null when nothing is stored, since
     * the default is the empty string.
     */
    fun loadConsent(): AdConsentInfo? {
        val gson = Gson()
        val json = storage.preferences.getString("key_consent_data_one_trust", "")!!

        if (json.isEmpty()) {
            return null
        }

        return gson.fromJson(json, AdConsentInfo::class.java)
    }

    /**
     * Sends one message of the given type, built from all non-null data-layer values, then clears
     * the non-persistent ones. If the data layer is active, the event is retried after 250 ms. A
     * further event arriving while one is already pending is dropped.
     */
    @Synchronized
    fun sendEvent(type: TrackingEventType) {
        val busy = dataLayer.active

        if (busy) {
            if (pendingEvents.size > 0) {
                return
            }

            pendingEvents.add(type)

            // Retry after a short delay while the data layer is being reset
            GlobalScope.launch {
                // The retry calls sendEvent again, which waits for this object's lock and checks
                // `active` once more.
                delay(250L)
                sendEvent(type)
            }

            return
        }

        if (pendingEvents.isNotEmpty()) {
            pendingEvents.removeAt(0)
        }

        // Populate dynamic device data
        dataLayer.putValue("app_pushnotifications", persistent = false, NotificationManagerCompat.from(app.applicationContext).areNotificationsEnabled())

        // Reloaded on every send, so consent saved through saveConsent is used by the next event.
        consentData = loadConsent()

        // Initialize dynamic device data
        val batteryIntent: Intent? = app.applicationContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything. When there is no intent, each value falls back to -1.
        val batteryStatus = batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val batteryLevel = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val batteryScale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        val isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL

        dataLayer.putValue("device_language", persistent = false, Locale.getDefault().displayLanguage)
        // Integer arithmetic: level 57 with scale 100 gives "57%", and level 3 with scale 5 gives
        // 300 / 5 = "60%".
        dataLayer.putValue("device_battery_percent", persistent = false, "${batteryLevel * 100 / batteryScale}%")
        dataLayer.putValue("device_ischarging", persistent = false, isCharging)
        dataLayer.putValue("device_orientation", persistent = false, if (app.applicationContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait")

        // Consent keys are written only when the matching field is present. talpa_consent below is
        // written even when null, and null values are dropped when the data is extracted.
        if (consentData?.vendors != null) {
            dataLayer.putValue("___tnconsented_vendors_v2", persistent = false, consentData?.vendors.contentToString())
        }

        if (consentData?.purposes != null) {
            dataLayer.putValue("___tnconsented_purposes_v2", persistent = false, consentData?.purposes.contentToString())
        }

        if (consentData?.gdprConsent != null) {
            dataLayer.putValue("_fw_gdpr_consent", persistent = false, consentData?.gdprConsent)
        }

        if (consentData != null) {
            dataLayer.putValue("_fw_gdpr", persistent = false, consentData?.fwGdpr)
        }

        dataLayer.putValue("talpa_consent", persistent = false, consentData?.talpaConsent)

        @SuppressLint("SimpleDateFormat")
        val tzFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        @SuppressLint("SimpleDateFormat")
        val tzOffsetFormat = SimpleDateFormat("z", Locale.getDefault())
        dataLayer.putValue("timestamp_local", persistent = false, tzFormat.format(Date()))
        // Runs after timestamp_local has been formatted, because it changes tzFormat's time zone
        // to UTC in place.
        dataLayer.putValue("timestamp", persistent = false, tzFormat.run { timeZone = TimeZone.getTimeZone("UTC"); format(Date()) })
        // Pattern "z" formats the default zone's short name, for example "CET".
        dataLayer.putValue("timestamp_offset", persistent = false, tzOffsetFormat.format(Date()))
        dataLayer.putValue("timestamp_unix", persistent = false, System.currentTimeMillis())

        // Extract data from data layer
        val dataLayerData = (dataLayer.store as Map<String, Pair<Any?, Boolean>>).toMutableMap().filter { it.value.first != null }.mapValues { it.value.first }.filterValues { it != null }

        when (type) {
            TrackingEventType.EVENT -> sdk.send(EventMessage(eventName = type.label, data = dataLayerData))
            // The view name comes from screen_title when that key is set; otherwise the event
            // type's label is used.
            TrackingEventType.VIEW -> sdk.send(ViewMessage(viewName = if (dataLayerData["screen_title"] != null) dataLayerData["screen_title"] as String else type.label, data = dataLayerData))
            else -> {
            }
        }

        // Firebase logging happens only while the weakly held activity is still alive and is a
        // HomeActivity.
        val trackableActivity = activityRef?.get()
        if (trackableActivity is HomeActivity) {
            val activity = trackableActivity as HomeActivity
            val firebaseData = LinkedHashMap<String, Any>()
            for ((key, value) in dataLayerData) {
                if (value != null) {
                    firebaseData[key] = value
                }
            }

            val firebaseDataManager = activity.firebaseDataManager
            val vendorId = ConsentManager.ConsentGroup.FUNCTIONAL_AND_ESSENTIALS.vendorId
            // Any consent status other than 0 for the functional-and-essentials group lets the
            // event through to Firebase.
            if (firebaseDataManager.oneTrustSdk.getConsentStatusForGroupId(vendorId) != 0) {
                val params = firebaseData.toMutableMap()

                // Rename consent keys to their Firebase parameter names
                for ((key, value) in mapOf(
                    "_fw_gdpr_consent" to "fwGdprConsent",
                    "___tnconsented_vendors_v2" to "tnConsentedVendorsV2",
                    "_fw_gdpr" to "fwGdpr",
                    "___tnconsented_purposes_v2" to "tnConsentedPurposesV2"
                )) {
                    // Keys that are absent are skipped. Otherwise the value moves to the new name,
                    // for example "_fw_gdpr" becomes "fwGdpr".
                    val removed = params.remove(key) ?: continue
                    params[value] = removed
                }

                // Truncate long string values to 100 characters
                for ((key, value) in params) {
                    // Runs before lists are joined below, so a joined list string can still be
                    // longer than 100 characters.
                    if (value is String && value.length > 100) {
                        params[key] = value.substring(0, 100)
                    }
                }

                for ((key, value) in params) {
                    if (value is List<*>) {
                        params[key] = value.joinToString(",")
                    }
                }

                // event_name is taken out of the parameters and used as the Firebase event name.
                // Without it, nothing is logged to Firebase.
                val eventName = params.remove("event_name") as? String
                if (eventName != null) {
                    val excludedKeys = ArrayList<String>()
                    // An event name can appear in several of these sets, so the excluded keys are
                    // a union. Duplicates do no harm because removal repeats harmlessly.
                    if (firebaseDataManager.fullyFilteredEvents.contains(eventName)) {
                        excludedKeys.addAll(firebaseDataManager.baseExcludedKeys)
                        excludedKeys.addAll(firebaseDataManager.secondaryExcludedKeys)
                        excludedKeys.addAll(firebaseDataManager.tertiaryExcludedKeys)
                        excludedKeys.addAll(firebaseDataManager.interactionExcludedKeys)
                        if (eventName == "search_query") {
                            excludedKeys.add("search_keyword")
                            excludedKeys.add("search_results")
                        }
                        excludedKeys.add("ns_site")
                    }

                    if (firebaseDataManager.baseFilteredEvents.contains(eventName)) {
                        excludedKeys.addAll(firebaseDataManager.baseExcludedKeys)
                    }

                    if (firebaseDataManager.interactionEvents.contains(eventName)) {
                        excludedKeys.addAll(firebaseDataManager.interactionExcludedKeys)
                        if (eventName == "search_click") {
                            excludedKeys.add("search_keyword")
                            excludedKeys.add("search_results")
                        }
                        if (eventName == "share_interaction") {
                            excludedKeys.add("social_target")
                        }
                        excludedKeys.add("ns_site")
                    }

                    for (key in excludedKeys) {
                        params.remove(key)
                    }

                    // Only Int, Long, Double, String and Boolean keep their values; any other
                    // type, for example a Float, is sent as an empty string.
                    val bundle = Bundle()
                    for ((key, value) in params) {
                        when (value) {
                            is Int -> bundle.putInt(key, value)
                            is Long -> bundle.putLong(key, value)
                            is Double -> bundle.putDouble(key, value)
                            is String -> bundle.putString(key, value)
                            is Boolean -> bundle.putBoolean(key, value)
                            else -> bundle.putString(key, "")
                        }
                    }

                    firebaseDataManager.firebaseAnalytics.logEvent(eventName, bundle)
                }
            }
        }

        // Clear non-persistent values once the event has been sent
        if (!dataLayer.active) {
            // While active is true, any sendEvent call sees busy and defers. Non-persistent values
            // are set to (null, false) rather than removed, so the next extraction skips them.
            dataLayer.active = true
            val keys = (dataLayer.store as Map<String, Pair<Any?, Boolean>>).toMutableMap()
            keys.forEach {
                if (keys[it.key] == it.value && it.value.first != null) {
                    if (!(it.value.second as Boolean)) {
                        keys[it.key] = Pair(null, false)
                    }
                }
            }

            dataLayer.store = keys
            dataLayer.active = false
        }
    }

    /**
     * Gson writes null as the JSON text "null", which loadConsent parses back to null. apply()
     * updates the in-memory preferences at once, so the loadConsent call below sees the new value.
     */
    fun saveConsent(info: AdConsentInfo?) {
        val gson = Gson()
        val preferenceJson = gson.toJson(info)

        val editor = storage.preferences.edit()
        editor.putString("key_consent_data_one_trust", preferenceJson)
        editor.apply()

        consentData = loadConsent()
    }

    @Synchronized
    override fun trackData(values: Map<String, Any?>, persistent: Boolean, flush: Boolean, flushEvent: TrackingEventType) {
        Thread(TaskRunner(this, 1)).start()

        for ((key, value) in values) {
            dataLayer.putValue(key, persistent, value)
        }

        if (flush) {
            sendEvent(flushEvent)
        }
    }

    /** trackData under the name TAQManagerFormatDetails calls it by. */
    fun track(values: Map<String, Any?>, persistent: Boolean, flush: Boolean, flushEvent: TrackingEventType) =
        trackData(values, persistent, flush, flushEvent)

    @Synchronized
    override fun trackInteraction(event: AnalyticsEvent, type: TrackingEventType) {
        Thread(TaskRunner(this, 1)).start()

        dataLayer.putValue("event_name", persistent = false, event.name)
        dataLayer.putValue("event_category", persistent = false, event.category)
        dataLayer.putValue("event_label", persistent = false, event.label)

        if (event.value != null) {
            dataLayer.putValue("event_value", persistent = false, event.value)
        }

        if (type == TrackingEventType.VIDEO) {
            dataLayer.putValue("call_type", persistent = false, "video")
        }

        if (event.category == "search") {
            dataLayer.putValue("search_keyword", persistent = false, event.label)
        }

        sendEvent(TrackingEventType.EVENT)
    }
}
