// Stand-in for the Facebook SDK's AppEventsConstants: the event and parameter names the project uses
// (the same literals NutsPayService writes by hand).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
