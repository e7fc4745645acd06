package nl.raltalin.kijk.ui.activity

import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.model.AppBlockingCTA
import nl.raltalin.kijk.model.KijkRemoteConfigModel

// The remote-config model's values, read as LaunchActivity reads them (see KijkRemoteConfigManager).

fun KijkRemoteConfigModel?.isModelEnabled(): Boolean = KijkRemoteConfigManager.isModelEnabled(this)

fun KijkRemoteConfigModel?.getBooleanValue(key: String): Boolean = KijkRemoteConfigManager.getBooleanValue(this, key)

fun KijkRemoteConfigModel?.getIntValue(key: String): Int = KijkRemoteConfigManager.getIntValue(this, key)

fun KijkRemoteConfigModel?.getStringValue(key: String): String = KijkRemoteConfigManager.getStringValue(this, key)

/** The web page of a blocking CTA (built from the model's "url"). */
val AppBlockingCTA.url: String
    get() = buttonLabel.orEmpty()
