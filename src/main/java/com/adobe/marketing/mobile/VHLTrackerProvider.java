/*
 * Supplies VHLShim trackers built from an ACPMediaMobileServices instance, which a(services)
 * creates and also stores in the static j.a.a_4 field. Events are forwarded to that instance, and
 * readiness is its n() check. Each new tracker gets a fresh settings object from its m(). A
 * configuration is accepted unless config.downloadedcontent is true, the reverse of
 * MediaCollectionTrackerProvider.
 */
package com.adobe.marketing.mobile;

import j.a;

import java.util.Map;

import k.a.a.b.h.c;

public class VHLTrackerProvider implements MediaTrackerProviderInterface {
    public ACPMediaMobileServices a_4;

    /**
     * Initialize the Media Tracker Provider.
     */
    @Override
    public boolean a(final PlatformServices services) {
        a_4 = new ACPMediaMobileServices();

        // Publish the instance through the shared static field.
        a.a_4 = a_4;
        return true;
    }

    @Override
    public boolean shutdown() {
        a_4 = null;
        return true;
    }

    @Override
    public void a(final String eventName, final EventData eventData) {
        // a(services) must have run, and shutdown() must not have, since a_4 is used without a
        // null check.
        a_4.a(eventName, eventData);
    }

    @Override
    public boolean a() {
        return a_4.n();
    }

    @Override
    public boolean a(final Map<String, Variant> config) {
        boolean downloadedContent = false;
        if (config != null && config.containsKey("config.downloadedcontent")) {
            Variant variant = config.get("config.downloadedcontent");
            try {
                downloadedContent = variant.b();
            } catch (VariantException e) {
                // not a boolean; keep the default
            }
        }
        // A missing key or a non-boolean value gives true; config.downloadedcontent set to true
        // gives false.
        return !downloadedContent;
    }

    @Override
    public MediaTrackerInterface a(final String sessionId, final Map<String, Variant> eventData) {
        // Settings are built for each tracker, so one VHLShim's channel change stays with that
        // tracker.
        c settings = a_4.m();
        return new VHLShim(sessionId, eventData, settings);
    }
}
