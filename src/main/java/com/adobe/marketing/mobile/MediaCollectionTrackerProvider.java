/*
 * Provides media trackers backed by a MediaOfflineService for downloaded content. a(services)
 * creates the service and must run before events are forwarded or trackers are created, since both
 * use it; shutdown() drops it. a(config) accepts a configuration only when
 * config.downloadedcontent holds a true boolean.
 */
package com.adobe.marketing.mobile;

import java.util.Map;

/**
 * Tracker provider for downloaded content, which is turned on by the "config.downloadedcontent" setting.
 *
 * This provider always reports itself as configured.
 */
public class MediaCollectionTrackerProvider implements MediaTrackerProviderInterface {
    public MediaOfflineService a;

    @Override
    public boolean a(final PlatformServices services) {
        a = new MediaOfflineService(services);
        return true;
    }

    @Override
    public boolean shutdown() {
        a = null;
        return true;
    }

    @Override
    public void a(final String eventName, final EventData eventData) {
        a.a(eventName, eventData);
    }

    @Override
    public boolean a(final Map<String, Variant> config) {
        boolean downloadedContent = false;
        if (config != null && config.containsKey("config.downloadedcontent")) {
            Variant variant = config.get("config.downloadedcontent");
            try {
                // A value that is not a boolean leaves the result false.
                downloadedContent = variant.b();
            } catch (VariantException e) {
                // not a boolean; keep the default
            }
        }
        return downloadedContent;
    }

    @Override
    public MediaTrackerInterface a(final String sessionId, final Map<String, Variant> eventData) {
        // Every tracker shares the one offline service; the session ID is not used.
        return new MediaCollectionTracker(a, eventData);
    }

    @Override
    public boolean a() {
        return true;
    }
}
