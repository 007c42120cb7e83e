/*
 * Sends analytics events to a fixed tracking endpoint: tracking serialises the given bean to JSON
 * with Gson, wraps it with language, token and client ID from NutsSDKConfig plus a timestamp, and
 * hands the map to NutsGameUtils.HttpgetPost through httpPostWithdata. The outcome only reaches
 * log output; nothing is retried or returned to the caller.
 */
package com.weltario.play.support;

import android.util.Log;

import com.google.gson.Gson;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.utils.NutsGameUtils;

import java.util.Map;
import java.util.TreeMap;

public class NutsTracking {

    private static String url = "https://api.sdk-service.example/SDKV2/track.do";
    /**
     * Event-name constants; this class itself never reads them, it only serialises whatever bean
     * it is given.
     */
    public static final String Track_Role_MachineCode = "Track_Role_MachineCode";
    public static final String Track_Gogole_Pay_Success = "Track_Gogole_Pay_Success";
    public static final String Track_Google_Pay = "Track_Google_Pay";
    public static final String Track_NUts_Pay = "Track_NUts_Pay";
    public static final String Track_Nuts_Pay_Success = "Track_Nuts_Pay_Success";
    public static final String Track_Pay_Fail = "Track_Pay_Fail";
    public static final String Track_Launch = "Track_Launch";
    public static final String Track_Login = "Track_Login";
    public static final String Track_Bind = "Track_Bind";
    public static final String Track_Register = "Track_Register";
    public static final String Track_Forget = "Track_Forget";
    public static final String Track_LoginType = "Track_LoginType";
    public static final String Track_Create_Role = "Track_Create_Role";
    public static final String Track_Install = "Track_Install";


    public static void tracking(TrackingBean action) {
        final String dataString = new Gson().toJson(action);


        // TreeMap keeps keys in sorted order, so they iterate as clientID, data, language, time,
        // token regardless of insertion order.
        Map<String, String> map = new TreeMap<>();
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("token", NutsSDKConfig.getToken());
        map.put("clientID", NutsSDKConfig.getClientid());
        // Whole seconds since the epoch: 1700000000123 ms becomes "1700000000".
        map.put("time", (System.currentTimeMillis() / 1000) + "");
        map.put("data", dataString);
        httpPostWithdata(map, new JsonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("trackingonSuccess", dataString);
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("trackingonSuccess", e.toString());
            }
        });

    }

    private static void httpPostWithdata(Map<String, String> map, JsonCallback callback) {
        NutsGameUtils.HttpgetPost(url, map, callback);
    }
}
