// Stand-in for the AppsFlyer SDK's AppsFlyerLib: no network, no attribution data (the conversion
// listener is never called). Records the dev key and the tracked events in AppsFlyerStandIn.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        AppsFlyerStandIn.devKey = devKey;
        return this;
    }

    public void startTracking(Application application, String devKey) {
        AppsFlyerStandIn.trackingKey = devKey;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerStandIn.events.add(new AppsFlyerStandIn.Event(eventName, new HashMap<String, Object>(eventValues)));
    }
}
