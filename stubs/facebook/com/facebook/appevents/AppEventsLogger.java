// Stand-in for the Facebook SDK's AppEventsLogger: no network; logged events are kept in
// FacebookStandIn.loggedEvents for tests, activateApp does nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookStandIn;

public class AppEventsLogger {

    /**
     * Does nothing, unlike the SDK, which logs an app activation event.
     */
    public static void activateApp(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        FacebookStandIn.loggedEvents.add(new FacebookStandIn.Event(eventName, valueToSum, parameters));
    }
}
