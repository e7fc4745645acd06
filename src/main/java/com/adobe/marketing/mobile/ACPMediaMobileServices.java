/*
 * Wraps a MediaState behind the r_2 interface. Tracking events update that state through a(name,
 * data), and callers read state values through synchronized accessors. The same object also builds
 * a c settings object from the state plus the b flag. It also turns a map of values into an
 * Analytics Track event sent through MobileCore's core. Every state method locks on the instance,
 * so a read never interleaves with an update; only the event-sending a(event, data) is not
 * synchronized.
 */
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

import k.a.a.b.f.a.r_2;
import k.a.a.b.h.c;

/**
 * Exposes the current media state and settings to the VHL tracker.
 */
public final class ACPMediaMobileServices implements r_2 {
    /**
     * Created in the constructor and updated through a(name, data); the accessors below read its
     * fields directly.
     */
    public MediaState a;
    /**
     * Set to true in the constructor; returned by b() and copied into the settings built by m().
     */
    public boolean b;

    public ACPMediaMobileServices() {
        a = new MediaState();
        b = true;
    }

    /**
     * Consumes the tracking events for the extension and updates the MediaState.
     *
     * @param name Tracking event name
     * @param data Tracking event data
     */
    public synchronized void a(final String name, final EventData data) {
        a.a(name, data);
    }

    /**
     * Returns whether tracking is enabled.
     */
    @Override
    public synchronized boolean b() {
        return b;
    }

    @Override
    public synchronized String c() {
        return a.k;
    }

    @Override
    public synchronized String d() {
        return a.n;
    }

    @Override
    public synchronized String e() {
        return a.m;
    }

    @Override
    public synchronized String f() {
        // Returns null when p is unset instead of calling toString on null.
        return a.p != null ? a.p.toString() : null;
    }

    @Override
    public synchronized String g() {
        return a.o;
    }

    @Override
    public synchronized String h() {
        return null;
    }

    @Override
    public synchronized boolean i() {
        // True for every status except OPT_IN, and also when the status field is null.
        return a.a != MobilePrivacyStatus.OPT_IN;
    }

    @Override
    public synchronized String j() {
        return a.c;
    }

    @Override
    public synchronized String k() {
        return a.q;
    }

    @Override
    public synchronized String l() {
        return a.l;
    }

    public synchronized c m() {
        // A new object on each call, so a caller such as VHLShim can change it without touching
        // this instance's state.
        c config = new c();

        config.a = a.d;
        config.b = a.f;
        config.c = a.g;
        config.e = a.h;
        config.d = a.i;
        config.g = a.j;
        // The tracking flag comes from this object, not from the media state.
        config.f = b;

        return config;
    }

    public synchronized boolean n() {
        // Ready only when all four of these state fields are set; VHLTrackerProvider.a() returns
        // this value.
        return !(a.c == null ||
                a.k == null ||
                a.l == null ||
                a.d == null);
    }

    @Override
    public synchronized String a() {
        return null;
    }

    @Override
    public void a(String event, Map<String, Object> data) {
        // Non-string values are stored as their String.valueOf text, so 5 becomes "5"; null values
        // are skipped.
        Map<String, String> contextData = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() instanceof String) {
                contextData.put(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() != null) {
                contextData.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        Core core = MobileCore.a_4;
        // Without a core instance the action is logged as failed and dropped, not queued.
        if (core == null) {
            Log.b("MobileCore", "Failed to track action %s (%s)", event, "Context must be set before calling SDK methods");
        } else {
            EventData eventData = new EventData();
            eventData.b("action", event);
            eventData.c("contextdata", contextData);
            Event.Builder builder = new Event.Builder("Analytics Track", EventType.m, EventSource.f);
            builder.b();
            builder.a.g = eventData;
            Event trackEvent = builder.a();
            core.a.a(trackEvent);
        }
    }
}
