// Stand-in control for the AppsFlyer attribution service: no network. Keeps, for tests, the dev key
// AppsFlyerLib was initialised and started with and every event it was given.
package com.appsflyer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppsFlyerStandIn {

    /** Key given to init / to startTracking (null until called). */
    public static String devKey, trackingKey;
    /** Every trackEvent call, in order. */
    public static final List<Event> events = new ArrayList<Event>();

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        public Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static void reset() {
        devKey = null;
        trackingKey = null;
        events.clear();
    }
}
