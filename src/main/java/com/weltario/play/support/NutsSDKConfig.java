/*
 * Holds SDK-wide settings and session values as static fields, so every part of the process reads
 * and writes one shared copy without passing objects around. Each value has a static field plus a
 * static getter and setter over that same field, except that clientid and key are set together and
 * key is read through getKeys. Values stay at Java defaults (null, false, 0) until a setter or a
 * direct field write supplies them, apart from the two login-visibility flags, which start true.
 * NutsTracking reads language, token and clientid from here at the moment it sends each event.
 */
package com.weltario.play.support;

public class NutsSDKConfig {


    /**
     * Read by getLanguage and copied into the language parameter of each tracking request; null
     * until setLanguage is called or the field is written.
     */
    public static String Language;

    public static String OldReferenceId;

    private static boolean appsFlyerMessage;
    private static boolean GoogleSerciceMessage;
    private static boolean CreateRoleMessage;
    public static String SMS_Message;
    public static String ServiceID;
    /**
     * Primitive int, so it reads 0 rather than null before setUserid is called.
     */
    public static int userid;
    private static String LoginTypeAndOne;
    public static String clientid;
    /**
     * Paired with clientid: setClientidKey writes both in one call, and getKeys is its only getter
     * here.
     */
    public static String key;
    public static String ReadyPay;
    private static String googleAdsID;
    public static String facebookFanpage;
    public static String NutsPayCountry;
    /**
     * Public and also reachable through isFacebookBind and setIsFacebookBind; all three paths
     * touch the same static value.
     */
    public static boolean isFacebookBind;
    /**
     * Private, so only setToken changes it; NutsTracking sends whatever it holds at send time,
     * null if no token was set.
     */
    private static String token;
    public static String ItemTypy;
    private static String phoneLanguage;
    public static String expram;
    public static String logoBigUrl;
    public static String logoSmallUrl;
    /**
     * Both login-visibility flags start true, so they read true until the matching setter or a
     * direct field write turns them off.
     */
    public static boolean isShowGoogleLogin = true;
    public static boolean isShowFacebookLogin = true;


    public static String getItemTypy() {
        return ItemTypy;
    }

    public static void setItemTypy(String itemTypy) {
        ItemTypy = itemTypy;
    }

    public static String getExpram() {
        return expram;
    }

    public static void setExpram(String expram) {
        NutsSDKConfig.expram = expram;
    }

    public static boolean isFacebookBind() {
        return isFacebookBind;
    }

    public static void setIsFacebookBind(boolean isFacebookBind) {
        NutsSDKConfig.isFacebookBind = isFacebookBind;
    }

    /**
     * Sets both credentials at once; neither argument is checked, so passing null for one leaves
     * that value null.
     */
    public static void setClientidKey(String clientid, String key) {
        NutsSDKConfig.clientid = clientid;
        NutsSDKConfig.key = key;
    }

    public static String getClientid() {
        return clientid;
    }

    public static String getReadyPay() {
        return ReadyPay;
    }

    public static void setReadyPay(String readyPay) {
        ReadyPay = readyPay;
    }

    public static String getKeys() {
        return key;
    }

    public static String getNutsPayCountry() {
        return NutsPayCountry;
    }

    public static void setNutsPayCountry(String nutsPayCountry) {
        NutsPayCountry = nutsPayCountry;
    }

    public static String getFacebookFanpage() {
        return facebookFanpage;
    }

    public static void setFacebookFanpage(String facebookFanpage) {
        NutsSDKConfig.facebookFanpage = facebookFanpage;
    }

    public static String getSMS_Message() {
        return SMS_Message;
    }

    public static void setSMS_Message(String sms_Message) {
        SMS_Message = sms_Message;
    }

    public static String getServiceID() {
        return ServiceID;
    }

    public static void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }

    public static String getLogoBigUrl() {
        return logoBigUrl;
    }

    public static void setLogoBigUrl(String logoBigUrl) {
        NutsSDKConfig.logoBigUrl = logoBigUrl;
    }

    public static String getLogoSmallUrl() {
        return logoSmallUrl;
    }

    public static void setLogoSmallUrl(String logoSmallUrl) {
        NutsSDKConfig.logoSmallUrl = logoSmallUrl;
    }

    public static String getOldReferenceId() {
        return OldReferenceId;
    }

    public static void setOldReferenceId(String oldReferenceId) {
        OldReferenceId = oldReferenceId;
    }

    /**
     * Private field, reached only through this getter and its setter; the string is stored exactly
     * as given, with no parsing.
     */
    public static String getLoginTypeAndOne() {
        return LoginTypeAndOne;
    }

    public static void setLoginTypeAndOne(String loginTypeAndOne) {
        LoginTypeAndOne = loginTypeAndOne;
    }

    public static String getGoogleAdsID() {
        return googleAdsID;
    }

    public static void setGoogleAdsID(String googleAdsID) {
        NutsSDKConfig.googleAdsID = googleAdsID;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        NutsSDKConfig.token = token;
    }

    public static int getUserid() {
        return userid;
    }

    public static void setUserid(int userid) {
        NutsSDKConfig.userid = userid;
    }

    public static String getLanguage() {
        return Language;
    }

    public static void setLanguage(String language) {
        Language = language;
    }

    public static boolean isAppsFlyerMessage() {
        return appsFlyerMessage;
    }

    public static void setAppsFlyerMessage(boolean appsFlyerMessage) {
        NutsSDKConfig.appsFlyerMessage = appsFlyerMessage;
    }

    public static boolean isCreateRoleMessage() {
        return CreateRoleMessage;
    }

    public static void setCreateRoleMessage(boolean createRoleMessage) {
        CreateRoleMessage = createRoleMessage;
    }

    public static boolean isGoogleSerciceMessage() {
        return GoogleSerciceMessage;
    }

    public static void setGoogleSerciceMessage(boolean googleSerciceMessage) {
        GoogleSerciceMessage = googleSerciceMessage;
    }

    public static String getPhoneLanguage() {
        return phoneLanguage;
    }

    public static void setPhoneLanguage(String phoneLanguage) {
        NutsSDKConfig.phoneLanguage = phoneLanguage;
    }

    public static boolean isShowGoogleLogin() {
        return isShowGoogleLogin;
    }

    public static void setIsShowGoogleLogin(boolean isShowGoogleLogin) {
        NutsSDKConfig.isShowGoogleLogin = isShowGoogleLogin;
    }

    public static boolean isShowFacebookLogin() {
        return isShowFacebookLogin;
    }

    public static void setIsShowFacebookLogin(boolean isShowFacebookLogin) {
        NutsSDKConfig.isShowFacebookLogin = isShowFacebookLogin;
    }
}
