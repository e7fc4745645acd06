/*
 * Holds mutable library configuration (dispatcher flags, batching, power and network limits, a
 * refresh interval, a kill switch and a log level) and gives it value semantics. equals and
 * hashCode use the same eight properties, so instances with equal fields compare equal and hash
 * alike. Every field is a var, so changing one after an instance is stored as a hash key changes
 * its hash.
 */
package app.config

import log.LogLevel

class LibrarySettings {
    var collectDispatcherEnabled: Boolean = false
    var tagManagementDispatcherEnabled: Boolean = false
    var batching: BatchingConfig = BatchingConfig()
    var batterySaver: Boolean = false
    var wifiOnly: Boolean = false
    /**
     * Defaults to 900 (15 times 60), compared and hashed as a raw Int.
     */
    var refreshInterval: Int = 15 * 60

    var disableLibrary: Boolean = false

    var logLevel: LogLevel = LogLevel.PROD

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LibrarySettings) return false

        if (collectDispatcherEnabled != other.collectDispatcherEnabled) return false
        if (tagManagementDispatcherEnabled != other.tagManagementDispatcherEnabled) return false
        // Delegates to BatchingConfig's own equals, so this check is only as deep as that class
        // defines it.
        if (batching != other.batching) return false
        if (batterySaver != other.batterySaver) return false
        if (wifiOnly != other.wifiOnly) return false
        if (refreshInterval != other.refreshInterval) return false
        if (disableLibrary != other.disableLibrary) return false
        if (logLevel != other.logLevel) return false

        return true
    }

    override fun hashCode(): Int {
        // booleans hash as 1 / 0
        var result = if (collectDispatcherEnabled) 1 else 0
        // Each step multiplies the running result by 31 before adding the next field, so field
        // order changes the hash; Int overflow simply wraps.
        result = 31 * result + (if (tagManagementDispatcherEnabled) 1 else 0)
        result = 31 * result + batching.hashCode()
        result = 31 * result + (if (batterySaver) 1 else 0)
        result = 31 * result + (if (wifiOnly) 1 else 0)
        result = 31 * result + refreshInterval
        result = 31 * result + (if (disableLibrary) 1 else 0)
        result = 31 * result + logLevel.hashCode()
        return result
    }

    override fun toString(): String {
        return "LibrarySettings(collectDispatcherEnabled=$collectDispatcherEnabled, tagManagementDispatcherEnabled=$tagManagementDispatcherEnabled, batching=$batching, batterySaver=$batterySaver, wifiOnly=$wifiOnly, refreshInterval=$refreshInterval, disableLibrary=$disableLibrary, logLevel=$logLevel)"
    }

}
