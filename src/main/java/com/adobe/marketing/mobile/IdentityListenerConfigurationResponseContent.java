/*
 * Reacts to configuration response events for the identity extension, doing the work on the
 * extension's executor. If global.privacy is opt-out and the configuration shared state has no
 * audience.server, the extension's a(...) is called with those settings. A changed privacy status
 * is stored. Opting out clears stored identifiers and answers queued requests; any other status
 * with no h value queues a sync event. A configuration with experienceCloud.org then replaces the
 * extension's w settings and calls h().
 */
package com.adobe.marketing.mobile;

import java.util.Iterator;

public class IdentityListenerConfigurationResponseContent extends ModuleEventListener<IdentityExtension> {
	public IdentityListenerConfigurationResponseContent(final IdentityExtension extension,
			final EventType type,final EventSource source) {
		super(extension, type, source);
	}

	@Override
	public void a(final Event event) {
		if (event == null) {
			return;
		}

		// The work runs on the extension's executor so the listener returns at once; the Runnable
		// captures the event.
		a.a().execute(new Runnable() { // call the identity extension to perform
			// the privacy change
			@Override
			public void run() {
				IdentityExtension identityExtension = IdentityListenerConfigurationResponseContent.this.a;

				if (event == null) {
					return;
				}

				EventData configData = event.g;

				if (configData == null) {
					return;
				}

				// A missing global.privacy falls back to the default status from
				// IdentityConstants.
				if (MobilePrivacyStatus.fromString(configData.a("global.privacy",
						IdentityConstants.Defaults.a.getValue())).equals(MobilePrivacyStatus.OPT_OUT)) {
					EventData configSharedState = identityExtension.a("com.adobe.module.configuration", event);

					// Skipped when the shared state is the EventHub.t object, compared by
					// reference, or already has an audience.server entry.
					if (configSharedState != EventHub.t && !configSharedState.a("audience.server")) {
						ConfigurationSharedStateIdentity sharedStateIdentity = new ConfigurationSharedStateIdentity();
						sharedStateIdentity.a(configSharedState);

						if (sharedStateIdentity.b.equals(MobilePrivacyStatus.OPT_OUT)) {
							identityExtension.a(sharedStateIdentity);
						}
					}
				}

				int eventNumber = event.i;
				MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.fromString(configData.a("global.privacy",
						IdentityConstants.Defaults.a.getValue()));

				// Nothing below runs when the status is unchanged, so repeated configuration
				// events do not clear or resync again.
				if (identityExtension.p != privacyStatus) {
					identityExtension.p = privacyStatus;
					Log.c("IdentityExtension", "Processed privacy change request [%d]. New privacy status %s.",
							eventNumber, identityExtension.p.getValue());

					if (identityExtension.p == MobilePrivacyStatus.OPT_OUT) {
						// opted out: clear stored identities and answer queued requests
						identityExtension.h = null;
						identityExtension.i = null;
						identityExtension.k_3 = null;
						identityExtension.l = null;
						identityExtension.o = null;

						LocalStorageService.DataStore dataStore = identityExtension.d();

						if (dataStore != null) {
							dataStore.b("ADOBEMOBILE_AID_SYNCED");
						}

						identityExtension.b(null);
						identityExtension.i();
						identityExtension.a(eventNumber, identityExtension.g());

						// Queued events with a baseurl entry stay queued; all others get an
						// IDENTITY_RESPONSE reply and are removed through the iterator.
						Iterator<Event> iterator = identityExtension.q.iterator();

						while (iterator.hasNext()) {
							Event queuedEvent = iterator.next();
							EventData queuedData = queuedEvent.g;

							if (queuedData != null && queuedData.a("baseurl")) {
								continue;
							}

							identityExtension.a("IDENTITY_RESPONSE", queuedData, queuedEvent.f);
							iterator.remove();
						}
					} else if (StringUtils.a(identityExtension.h)) {
						// Only when no h value is stored is a sync event queued before h() is
						// called.
						Event syncEvent = identityExtension.a(eventNumber);
						identityExtension.q.add(syncEvent);
						identityExtension.h();
					}

					// Called after either branch whenever the status changed.
					identityExtension.e();
				}

				// Runs for every event that carries experienceCloud.org, whether or not privacy
				// changed.
				if (!StringUtils.a(configData.a("experienceCloud.org", (String) null))) {
					identityExtension.w = new ConfigurationSharedStateIdentity();
					identityExtension.w.a(configData);
					identityExtension.h();
				}
			}
		});
	}
}
