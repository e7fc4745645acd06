/*
 * Handles the configuration boot event by loading whatever configuration is already on the device.
 * It first reloads rules for the last persisted rules URL. It then tries the configuration cached
 * for the stored app ID, and stops there if that works. Otherwise it reads the bundled
 * ADBMobileConfig.json asset and applies it. If nothing was bundled, it falls back to applying the
 * extension's m values, but only when they hold entries.
 */
package com.adobe.marketing.mobile;

import java.io.InputStream;

public class ConfigurationListenerBootEvent extends ModuleEventListener<ConfigurationExtension> {

	public ConfigurationListenerBootEvent(final ConfigurationExtension extension,
			final EventType type, final EventSource source) {
		super(extension, type, source);
	}

	@Override
	public void a(Event event) {
		ConfigurationExtension configurationExtension = a;
		LocalStorageService.DataStore dataStore;
		String loadedData;
		boolean loadedFromCache;
		dataStore = configurationExtension.c();

		String lastRulesUrl = null;

		// Without storage the URL stays null, which skips the cached-rules step below.
		if (dataStore != null) {
			lastRulesUrl = dataStore.getString("config.last.rules.url", null);
			Log.c("ConfigurationExtension", "Last known rules URL loaded from persistence - %s", lastRulesUrl);
		} else {
			Log.a("ConfigurationExtension", "Unable to load the last known rules URL from persistence, " +
					"Storage service not initialized");
		}

		if (!StringUtils.a(lastRulesUrl)) {
			PlatformServices mobilePlatformServices = configurationExtension.g;
			// A MissingPlatformServicesException raised while building the downloader or reading
			// its rules is logged, and boot goes on to the configuration steps.
			try {
				RulesRemoteDownloader rulesRemoteDownloader;
				if (mobilePlatformServices != null) {
					rulesRemoteDownloader =
							new RulesRemoteDownloader(mobilePlatformServices.a(),
									mobilePlatformServices.c(),
									mobilePlatformServices.f(),
									lastRulesUrl, "configRules");
					configurationExtension.a(rulesRemoteDownloader.a_4.a(
							rulesRemoteDownloader.c, rulesRemoteDownloader.d, false));
				}
			} catch (MissingPlatformServicesException e) {
				Log.a("ConfigurationExtension",
						"Unable to read cached remote rules (%s)", e);
			}
		}

		String cachedConfigJson;
		String bundledConfigJson;
		Log.c("ConfigurationExtension", "Processing boot configuration event");
		configurationExtension.g();

		final String appId = configurationExtension.e();

		// When there is no usable app ID, the cached-configuration path is skipped and the bundled
		// file is tried next.
		if (!StringUtils.a(appId)) {
			configurationExtension.h.a(appId);
			loadedFromCache = false;
			final ConfigurationDownloader configurationDownloader = configurationExtension.b(appId);

			if (configurationDownloader != null) {
				cachedConfigJson = configurationDownloader.d();

				if (!StringUtils.a(cachedConfigJson)) {
					Log.a("ConfigurationExtension", "Cached configuration loaded. \n %s",
							cachedConfigJson);
					// Cached configuration is applied with false as the last flag, while the
					// bundled file below passes true.
					configurationExtension.a(cachedConfigJson, event, false);
					loadedFromCache = true;
				} else {
					Log.c("ConfigurationExtension", "Nothing is loaded from cached file");
				}
			}

			// A successful cache load ends boot handling, so neither the bundled file nor the m
			// fallback is applied on top of it.
			if (loadedFromCache) {
				return;
			}
		}

		PlatformServices mobilePlatformServices = configurationExtension.g;
		bundledConfigJson = null;

		if (mobilePlatformServices == null) {
			Log.b("ConfigurationExtension", "Platform services are not available");
		} else {
			// The system info service is fetched twice; the second null check guards the value
			// that is actually used.
			if (mobilePlatformServices.c() == null) {
				Log.b("ConfigurationExtension", "System Info services are not available");
			} else {
				SystemInfoService systemInfoService = configurationExtension.g.c();

				if (systemInfoService == null) {
					Log.a("ConfigurationExtension", "Unable to read bundled configuration, " +
							"SystemInfo service not initialized");
				} else {
					InputStream inputStream = systemInfoService.a(
							"ADBMobileConfig.json");

					if (inputStream != null) {
						// The stream is read into a string; a missing asset leaves
						// bundledConfigJson null.
						bundledConfigJson = StringUtils.a(inputStream);
					}
				}
			}
		}

		if (bundledConfigJson == null) {
			Log.c("ConfigurationExtension", "Nothing is loaded from bundled file");
			loadedData = null;
		} else {
			Log.a("ConfigurationExtension", "Bundled configuration loaded. \n %s",
					bundledConfigJson);
			configurationExtension.a(bundledConfigJson, event, true);
			loadedData = bundledConfigJson;
		}

		// Reached only when neither the cache nor the bundle supplied configuration.
		if (loadedData == null) {
			if (!configurationExtension.m.a.isEmpty()) {
				configurationExtension.a(event, configurationExtension.m, true);
			}
		}
	}
}
