/*
 * Seeds stored remote-config entries from a bundled default on first construction, then answers
 * feature-flag and data queries through the remote-config manager. The init block copies each
 * object of the default JSON array into preferences under its "name" and sets a flag so later
 * constructions skip the copy. The Configs indexer and the flag methods parse those stored entries
 * by name through the manager. The two suspend loaders first require a network and throw
 * ConnectionError otherwise, then ask the manager to fetch before reading what it stored, so
 * callers run them in a coroutine and handle that error.
 */
package nl.raltalin.kijk.ui.viewmodel

import android.content.res.AssetManager
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.common.readDefaultRemoteConfig
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.model.AllSeriesModel
import nl.raltalin.kijk.model.GenresItem
import nl.raltalin.kijk.model.KijkRemoteConfigModel
import org.json.JSONArray
import timber.log.Timber

class KijkRemoteConfigHandler(
    val remoteConfigManager: KijkRemoteConfigManager,
    private val appPreferences: AppPreferences,
    manager: AssetManager,
    private val connectivityManager: KijkConnectivityManger
) {
    init {
        // The copy runs only while the flag is unset; if reading or parsing throws, the error is
        // logged, the flag stays false and the whole copy is retried on the next construction,
        // rewriting any entries already stored.
        if (appPreferences.preferences.getBoolean(DEFAULT_CONFIG_PREF_KEY, false).not()) {
            try {
                val config = manager.readDefaultRemoteConfig()
                val jsonArray = JSONArray(config)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // Each element is kept as its full JSON text, so a later element with the same
                    // name overwrites an earlier one.
                    appPreferences.putString(
                        jsonObject.getString("name"),
                        jsonObject.toString()
                    )
                }
                // The flag is written only after every element was stored, so a partial copy never
                // counts as done.
                appPreferences.preferences.edit {
                    putBoolean(DEFAULT_CONFIG_PREF_KEY, true)
                }
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    }

    /** The stored remote-config models by name, as the screens read them (configs["NAME"]). */
    val configs = Configs()

    inner class Configs {
        // Returns whatever parseRemoteConfig gives for that stored name, which may be null when no
        // entry exists.
        operator fun get(name: String): KijkRemoteConfigModel? = remoteConfigManager.parseRemoteConfig(name)
    }

    /** The remote-config manager the flags are read from. */
    val source: KijkRemoteConfigManager
        get() = remoteConfigManager

    /** The manager under the other names the screens reach it by. */
    val remoteConfigHandler get() = remoteConfigManager
    val remoteConfig get() = remoteConfigManager
    val config get() = remoteConfigManager

    suspend fun getAllSeriesData() : List<AllSeriesModel> {
        if (!connectivityManager.isNetworkAvailable()) throw ConnectionError()
        remoteConfigManager.fetchRemoteAllSeriesData()
        // Reads the JSON the fetch stored under ALL_SERIES_KEY; a missing or empty value yields an
        // empty list instead of reaching Gson.
        return remoteConfigManager.appPreferences.getString(ALL_SERIES_KEY, "")?.let {
            if (it.isNotEmpty()) {
                val type = object : TypeToken<List<AllSeriesModel>>() {}.type
                Gson().fromJson<List<AllSeriesModel>>(it, type)
            } else {
                emptyList()
            }
        }
            ?: emptyList()
    }

    suspend fun getGenresData() : Map<String, GenresItem> {
        if (!connectivityManager.isNetworkAvailable()) throw ConnectionError()
        remoteConfigManager.fetchRemoteConfigData()
        // The entry's variables text is parsed as a JSON object mapping keys to GenresItem; an
        // absent entry yields an empty map.
        val categoriesModel = remoteConfigManager.parseRemoteConfig("Genre categories")
        return categoriesModel?.let {
            val type = object : TypeToken<Map<String, GenresItem>>() {}.type
            Gson().fromJson<Map<String, GenresItem>>(it.variables, type)
        }
            ?: emptyMap()
    }

    fun getHeartbeatUrl(appPreferences: AppPreferences?): String =
        remoteConfigManager.parseRemoteConfig("KIJK_APP_HEARTBEAT_OVERRIDE")
            .run {
                // When the override entry is not enabled, a fixed default heartbeat endpoint is
                // returned; otherwise its "url" string value is used.
                return@run if (remoteConfigManager.isModelEnabled(this).not()) {
                    "https://graph.tvapp.example/vpupdater"
                } else remoteConfigManager.getStringValue(this, "url")
            }

    fun isExpirationLabelToggleEnabled() =
        remoteConfigManager.parseRemoteConfig("KIJK_APP_EXPIRATION_LABEL_TOGGLE")
            .run { return@run remoteConfigManager.isModelEnabled(this) }

    fun isLiveStreamsEnabled() =
            remoteConfigManager.parseRemoteConfig("KIJK_APP_LIVE_STREAMS")
                .run { return@run remoteConfigManager.isModelEnabled(this) }

    /**
     * Same result as isLiveStreamsEnabled, read from the "KIJK_APP_LIVE_STREAMS" entry.
     */
    fun isLiveEnabled() = isLiveStreamsEnabled()

    private companion object {
        private const val DEFAULT_CONFIG_PREF_KEY = "DEFAULT_CONFIG_PREF_KEY"
        private const val ALL_SERIES_KEY = "all_series_tag"
    }
}
