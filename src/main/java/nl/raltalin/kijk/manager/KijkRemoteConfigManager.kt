package nl.raltalin.kijk.manager

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import nl.raltalin.kijk.api.http.kijk.KijkHttpApi
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.model.KijkRemoteConfigModel

/**
 * Class that manages the remote config data and provides methods to access and manage the data.
 *
 * @property appContext Application Context.
 */
open class KijkRemoteConfigManager(
    private val appContext: Context,
    private val httpApi: KijkHttpApi,
    private val preferences: AppPreferences
) : LifecycleObserver {

    /**
     * Function that being used to fetch the remote config data from the server.
     *
     */
    suspend fun fetchRemoteConfigData(): Boolean {
        return try {
            // A null service or an unsuccessful response skips storing the config, but the ad ID
            // step still runs and the call can still return true.
            val responseBody = httpApi.service?.getRemoteConfig()
            if (responseBody != null && responseBody.isSuccessful) {
                responseBody.body()?.let {
                    val gson = Gson()
                    for (model: KijkRemoteConfigModel in it) {
                        val modelJson = gson.toJson(model)
                        // Each model is stored under its own name, so a later model with the same
                        // name overwrites an earlier one. parseRemoteConfig reads these entries
                        // back.
                        preferences.putString(model.name!!, modelJson)
                    }
                }
            }

            // Fetch Ad ID info and save it to the preferences.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            val isLimitAdTracking = adInfo.isLimitAdTrackingEnabled
            // "0" when ad tracking is limited, otherwise "1"
            preferences.putString("ADVERTISE_OPTION", if (isLimitAdTracking) "0" else "1")

            // false is returned only when something above throws. Entries already stored before
            // the failure stay.
            true
        } catch (e: Exception) {
            w0.k_2.f()
            false
        }
    }

    /**
     * Used to fetch the all series data from the server.
     * */
    suspend fun fetchRemoteAllSeriesData() {
        try {
            val responseBody = httpApi.service?.getAllSeries()
            if (responseBody != null && responseBody.isSuccessful) {
                responseBody.body()?.let {
                    // The body is stored in its toString form, so readers of "all_series_tag" must
                    // parse that form.
                    preferences.putString("all_series_tag", it.toString())
                }
            }
        } catch (e: Exception) {
            // Failures are swallowed here, and any earlier "all_series_tag" value stays in place.
            w0.k_2.f()
        }
    }

    /**
     * Function that being used to get specific data based on the provided remote config name.
     *
     * @param name The name of the remote config Model.
     * @return The remote configuration model which is matching with the provided name.
     */
    fun parseRemoteConfig(name: String): KijkRemoteConfigModel? {
        // Returns null for a name that was never stored.
        val configData = preferences.getString(name, null)
        return configData?.let { value ->
            Gson().fromJson(value, KijkRemoteConfigModel::class.java)
        }
    }

    /** The stored preferences, as the remote-config handler reads them. */
    val appPreferences: AppPreferences
        get() = preferences

    /** The stored model of [name] (see parseRemoteConfig). */
    fun getRemoteConfig(name: String): KijkRemoteConfigModel? = parseRemoteConfig(name)

    fun getVariableValue(name: String): KijkRemoteConfigModel? = parseRemoteConfig(name)

    fun isModelEnabled(model: KijkRemoteConfigModel?): Boolean = Companion.isModelEnabled(model)

    fun getStringValue(model: KijkRemoteConfigModel?, key: String): String = Companion.getStringValue(model, key)

    /** The names the screens read a config value by. */
    fun getValue(name: String): KijkRemoteConfigModel? = parseRemoteConfig(name)
    fun getString(name: String): KijkRemoteConfigModel? = parseRemoteConfig(name)

    companion object {
        /** Whether the feature of [model] is switched on (see isModelEnabled). */
        fun isFeatureEnabled(model: KijkRemoteConfigModel?): Boolean = isModelEnabled(model)

        /** The screens' short forms: a toggle's state, a boolean field, an int field. */
        fun isToggleEnabled(model: KijkRemoteConfigModel?): Boolean = isModelEnabled(model)
        fun getBooleanValue(model: KijkRemoteConfigModel?): Boolean = isModelEnabled(model)
        fun getBooleanProperty(model: KijkRemoteConfigModel?, key: String): Boolean = getBooleanValue(model, key)
        fun getIntParameter(model: KijkRemoteConfigModel?, key: String): Int = getIntValue(model, key)

        /**
         * Used for getting the Model to check if the object is available/enabled or not.
         *
         * @param model The model object which needs to be checked.
         * @return true if the provided ModelObject is enabled and is not null.
         */
        fun isModelEnabled(model: KijkRemoteConfigModel?): Boolean {
            return model?.enabled ?: false
        }

        /**
         * Used for getting boolean value of some field which is a part of the KijkRemoteConfigModel object.
         *
         * @param model The model object which needs to be checked.
         * @param key The key which needs to be checked from variables.
         * @return false, if the provided value is not found. Otherwise, the boolean value will be returned.
         */
        fun getBooleanValue(model: KijkRemoteConfigModel?, key: String): Boolean {
            model?.let {
                if (it.enabled) {
                    // A disabled model gives false even when the key exists. Gson throws if
                    // variables is not a JSON object or if the value cannot be read as a boolean.
                    return it.variables?.asJsonObject?.get(key)?.asBoolean ?: false
                }
            }
            return false
        }

        /**
         * Used for getting int value of some field which is a part of the KijkRemoteConfigModel object.
         *
         * @param model The model object which needs to be checked.
         * @param key The key which needs to be checked from variables.
         * @return 0, if the provided value is not found. Otherwise, the int value will be returned.
         */
        fun getIntValue(model: KijkRemoteConfigModel?, key: String): Int {
            model?.let {
                if (it.enabled) {
                    // The same rules as getBooleanValue apply here. A non-numeric value throws
                    // instead of returning 0.
                    return it.variables?.asJsonObject?.get(key)?.asInt ?: 0
                }
            }
            return 0
        }

        /**
         * Used for getting string value of some field which is a part of the KijkRemoteConfigModel object.
         *
         * @param model The model object which needs to be checked.
         * @param key The key which needs to be checked from variables.
         * @return an empty string, if the provided value is not found. Otherwise, the string value will be returned.
         */
        fun getStringValue(model: KijkRemoteConfigModel?, key: String): String {
            model?.let {
                if (it.enabled) {
                    return it.variables?.asJsonObject?.get(key)?.asString ?: ""
                }
            }
            return ""
        }
    }
}
