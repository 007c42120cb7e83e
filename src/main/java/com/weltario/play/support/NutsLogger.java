/*
 * Static wrapper around android.util.Log that writes under one fixed tag while isDebug is true.
 * ShowSDKConfig gathers the SDK's status flags and ids into a single debug toast.
 */
package com.weltario.play.support;

import android.content.Context;
import android.util.Log;

import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

public class NutsLogger {
    /**
     * Public and mutable; setting it to false silences every method here, including the toast in
     * ShowSDKConfig.
     */
    public static boolean isDebug = true;
    private static final String TAG = "NutsSDK_1.0";
    public static void e(String str){
        if (isDebug){
            // Concatenating with an empty string turns a null message into the text "null" before
            // it reaches Log.
            Log.e(TAG, ""+str);
        }
    }
    public static void i(String str){
        if (isDebug){
            Log.i(TAG, ""+str);
        }
    }
    public static void w(String str){
        if (isDebug){
            Log.w(TAG, ""+str);
        }
    }
    public static void d(String str){
        if (isDebug){
            Log.d(TAG, ""+str);
        }
    }
    /**
     * Same as the one-argument form but logs under the caller's tag instead of the fixed one.
     */
    public static void d(String tag, String str){
        if (isDebug){
            Log.d(tag, ""+str);
        }
    }

    /**
     * Builds one multi-line text from NutsSDKConfig flags, the com.facebook.sdk.ApplicationId
     * meta-data entry, the ads id and the phone language, then shows it with a toast duration
     * argument of 1.
     */
    public static void ShowSDKConfig(Context context){
        if (isDebug){
            String MAppsFlyer,Goolge_server,Nuts_Tracking,Facebook_id,google_ads_id;

            if (NutsSDKConfig.isAppsFlyerMessage()){
                MAppsFlyer = "AppsFlyer初始化成功";
            }else {
                MAppsFlyer ="AppsFlyer初始化失败";
            }
            if (NutsSDKConfig.isGoogleSerciceMessage()){
                Goolge_server = "此手机不支持google框架";
            }else {
                Goolge_server = "此手机支持google框架";
            }

            if (NutsSDKConfig.isAppsFlyerMessage()){
                Nuts_Tracking = "创建角色追踪成功";
            }else {
                Nuts_Tracking = "创建角色追踪失败";
            }

            Facebook_id = "FacebookID:" +NutsGameUtils.getMeta(context,"com.facebook.sdk.ApplicationId");

            google_ads_id = "GoogleAdsID: \n  " +NutsSDKConfig.getGoogleAdsID();
            // A null ads id replaces the line built just above with a fixed message.
            if (NutsSDKConfig.getGoogleAdsID() == null){
                google_ads_id = "当前工程没有依赖Google play service";
            }

            NutsToast.getInstence().ToastShow(context,
                    " 包名:"+context.getPackageName()+" \n "+Facebook_id+" \n "+google_ads_id+" \n "+MAppsFlyer+" \n "+Goolge_server+" \n "+Nuts_Tracking+" \n "+NutsSDKConfig.getPhoneLanguage(),
                    1);
        }
    }
}
