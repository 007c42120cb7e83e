/*
 * Acts as the static entry point a game calls to initialise the SDK, log players in, start
 * payments, log out and send tracking events. SDKInitialize must come first: it sets up AppsFlyer,
 * Facebook and the database, writes a placeholder token into SDKConfig row "1", creates the shared
 * instance and sends the server init request. The reply to that request picks one of three login
 * styles and stores the real token. Login and pay methods keep the caller's callbacks in static
 * fields that later activities and delayed tasks read, so a new call replaces the callback an
 * earlier one stored. Persistent state sits in fixed-id database rows and shared-preference flags.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.weltario.play.activity.GooglePayActivity;
import com.weltario.play.activity.NutsFacebookActivity;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.bean.BlanceBean;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.OtherConfig;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.PayOrderID;
import com.weltario.play.bean.PayPriceBean;
import com.weltario.play.bean.SDKConfig;
import com.weltario.play.bean.SDKInit;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.ExitCallBack;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.LogOutCallback;
import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.callback.NutsInitCallbak;
import com.weltario.play.callback.NutsPayCallback;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.callback.PermissionCallback;
import com.weltario.play.core.NutsGoogleSupport;
import com.weltario.play.db.DBManager;
import com.weltario.play.floats.FloatMenuManager;
import com.weltario.play.permission.PermissionsActivity;
import com.weltario.play.permission.PermissionsChecker;
import com.weltario.play.utils.AccountDailog;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsDatabaseHelper;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsPopuDialog;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.x;

/**
 * Instances only carry the NutsAPI used for server requests, while the flow state lives in static
 * fields; static methods reach the instance methods through the shared instance returned by
 * getInstance.
 */
public class NutsGameSDK {

    /**
     * Used by the instance methods for each server request; init builds it from the activity
     * passed there.
     */
    private NutsAPI mNutsAPI;
    private Context mContext;

    /**
     * Called from init with the activity and a fresh NutsAPI built on that activity.
     */
    public NutsGameSDK(Context mContext, NutsAPI mNutsAPI) {
        this.mContext = mContext;
        this.mNutsAPI = mNutsAPI;
    }

    /**
     * One static callback shared by the login, Facebook, float menu, account switch and user
     * centre flows. runLogin and showGestBindAleat report success through it, so whichever method
     * set it last receives the result.
     */
    private static NutsSDKCallback mNutaSDKCallback;


    /**
     * 登录结果回掉接口
     *
     * @return
     */
    public static NutsSDKCallback getNutsLoginCallback() {
        return mNutaSDKCallback;
    }

    /**
     * 支付结果回掉接口
     *
     * @return
     */
    public static NutsPayCallback getNutsPayCallback() {
        return mNutsPayCallback;
    }

    /**
     * Facebook 结果回掉接口
     *
     * @return
     */
    public static NutsSDKCallback getNutsFacebookCallback() {
        // Returns the same field as getNutsLoginCallback, so Facebook and login results go to one
        // callback.
        return mNutaSDKCallback;
    }

    /**
     * Set by showPermissionRequest, replaced on each call, and read back through
     * getNutsPermissionCallback.
     */
    private static PermissionCallback mPermissionCallback;

    /**
     * 获取 Android 危险权限回掉接口
     *
     * @return
     */
    public static PermissionCallback getNutsPermissionCallback() {
        return mPermissionCallback;
    }


    private static Activity activity;
    /**
     * Shared instance, replaced by every init call; SDKInitialize is what fills it, and
     * getInstance returns it.
     */
    private static NutsGameSDK mNutsGameSDK;

    /**
     * Created lazily by getGoogleSupport with the first activity passed; activities passed in
     * later calls are ignored until setGoogleSupportNull clears it.
     */
    static NutsGoogleSupport googleCalls;

    public static NutsGoogleSupport getGoogleSupport(Activity activity) {
        if (googleCalls == null) {
            Log.d("GoogleCalls", "" + googleCalls);
            googleCalls = new NutsGoogleSupport(activity);
        }
        return googleCalls;
    }


    /**
     * Lets the next getGoogleSupport call build a new helper bound to the activity it is given.
     */
    public static void setGoogleSupportNull() {
        googleCalls = null;
    }


    /**
     * 初始化appflyer
     *
     * @param activity
     * @param appsflyerKey
     */
    public static void appsflyInit(final Activity activity, String appsflyerKey) {
        // Any exception from the AppsFlyer or Facebook setup is caught and recorded as a false
        // AppsFlyer flag in NutsSDKConfig instead of propagating, so SDKInitialize carries on
        // either way.
        try {
            // All four attribution callbacks are empty, so conversion and attribution data are
            // received but not used.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {

                }

                @Override
                public void onInstallConversionFailure(String s) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {

                }
            };

            // init and startTracking both take the application rather than the activity, and
            // startTracking is given the same key as init.
            AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, activity.getApplication());
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appsflyerKey);
            // The Facebook SDK is initialised here as well, and activateApp logs an app activation
            // for this activity.
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            AppEventsLogger.activateApp(activity);

            NutsSDKConfig.setAppsFlyerMessage(true);
        } catch (Exception e) {
            NutsLogger.w(e.toString());
            NutsSDKConfig.setAppsFlyerMessage(false);
        }

    }


    /**
     * 设置Nuts Pay 渠道
     *
     * @param country
     */
    public static void setNutsPayCountry(String country) {
        NutsSDKConfig.setNutsPayCountry(country);
    }

    /**
     * 设置 Nuts Pay 短信info
     *
     * @param message
     */
    public static void setSMS_Message(String message) {
        NutsSDKConfig.setSMS_Message(message);
    }


    /**
     * 申请危险权限
     *
     * @param activity
     * @param permissions
     */
    public static void showPermissionRequest(Activity activity, String permissions, PermissionCallback mPermissionCallback) {
        // The callback is stored before the check, so it is already in place when
        // PermissionsActivity starts.
        NutsGameSDK.mPermissionCallback = mPermissionCallback;
        try {
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(activity);
            Log.d("PermissionsChecker", "检查是否同意这个权限:" + mPermissionsChecker.lacksPermission(permissions));
            // When the permission is missing, PermissionsActivity is started with request code 0;
            // when it is already granted, onAgree runs at once on the caller's thread. If
            // PermissionsChecker throws, the exception is only printed and no callback method is
            // called.
            if (mPermissionsChecker.lacksPermission(permissions)) {
                PermissionsActivity.startActivityForResult(activity, 0, permissions);
            } else {
                // 已经获取权限
                NutsGameSDK.mPermissionCallback.onAgree();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Public and static; each startNutsPay overload sets it and getUserBlan's response handlers
     * read it when they fire, so a payment started before an earlier one finishes sends the
     * earlier results to the newer callback.
     */
    public static NutsPayCallback mNutsPayCallback;


    /**
     * Calls savaSDKEnentInto only while the "CheckInit" preference is empty. This method never
     * writes that key itself, so the status goes out on every call until a value is stored under
     * it. initNutsInterface passes status 1.
     */
    public static void CheckInit(Context mcontext, int status) {
        NutsSharePrefence sharePrefence = new NutsSharePrefence(mcontext);
        String initString = sharePrefence.loadString("CheckInit");
        if (StringUtils.isEmptyString(initString)) {
            NutsGameUtils.savaSDKEnentInto(mcontext, status);
        }

    }


    /**
     * Passes a null AppsFlyer key, so appsflyInit gets the fixed literal key and the key already
     * stored in SDKConfig is kept. getInstance(Activity) re-initialises through this overload.
     */
    public static void SDKInitialize(Activity activity, String client_id, String client_key, String language) {
        SDKInitialize(activity, client_id, client_key, null, language);
    }

    /**
     * Replaces any earlier callback. initNutsInterface reads the field when it reports a result,
     * not when the request is sent, so a callback set right after SDKInitialize still receives a
     * result that has not been delivered yet.
     */
    public static void setNutsInitCallback(NutsInitCallbak callback) {
        mNutsInitCallback = callback;
    }


    /**
     * While this is null, every init report in initNutsInterface is skipped.
     */
    private static NutsInitCallbak mNutsInitCallback;

    /**
     * Each call rewrites the app id, key and language of row "1", resets the guest count to 0 and
     * puts back the placeholder token. The database is initialised before any DAO lookup, and the
     * row is saved before init and initNutsInterface run, so the init response handler can find
     * it.
     */
    public static void SDKInitialize(final Activity activity, final String client_id, final String client_key, String appsflyerKey, String language) {
        x.Ext.init(activity.getApplication());
        x.Ext.setDebug(true);

        NutsSDKConfig.setLanguage(language);

        // A null key falls back to a fixed literal for appsflyInit only; that literal is never
        // written into SDKConfig.
        if (appsflyerKey == null) {
            String Key = "YOUR_APPSFLYER_DEV_KEY";
            appsflyInit(activity, Key);
        } else {
            appsflyInit(activity, appsflyerKey);
        }

        // Every call re-initialises the database manager with a new helper on the application
        // context, and every DAO lookup in this class depends on it.
        DBManager.init(activity.getApplicationContext(), new NutsDatabaseHelper(activity.getApplicationContext()));
        // SDKConfig is kept as a single row with id "1"; on a first run it is absent and a new one
        // is built.
        SDKConfig mSDKConfig = DBManager.getInstance().getDao(SDKConfig.class).queryById("1");
        if (mSDKConfig == null) {
            mSDKConfig = new SDKConfig();
            mSDKConfig.setId("1");
        }

        mSDKConfig.setApp_language(language);
        mSDKConfig.setApp_id(client_id);
        mSDKConfig.setApp_key(client_key);
        mSDKConfig.setGuest_cuont(0);
        // The literal "NutsToken" marks a row whose server token has not arrived. startNutsLogin
        // re-runs initialisation while it sees this value, and initNutsInterface replaces it with
        // the server's access token.
        mSDKConfig.setToken("NutsToken");
        // The key is kept for the re-initialisation in startNutsLogin; a call without one keeps the stored key.
        if (appsflyerKey != null) {
            mSDKConfig.setAppsFlyerKey(appsflyerKey);
        }
        /**
         * 设置一个全局的，后边请求接口，可以直接取出来
         */
        NutsSDKConfig.setClientidKey(client_id, client_key);

        // Sends an install or launch tracking event before the row is saved.
        Track_Install(activity);

        // Saved before init so that the response handler in initNutsInterface can read row "1".
        DBManager.getInstance().getDao(SDKConfig.class).newOrUpdate(mSDKConfig);

        // Creates the shared instance that the next line reaches through getInstance.
        NutsGameSDK.init(activity);

        NutsGameSDK.getInstance().initNutsInterface(activity);
        NutsGameUtils.initLanguage(activity);
        // Only logs the hashes of the signing certificates.
        NutsGameSDK.getKeyHash(activity);

    }

    /**
     * Track_Install
     *
     * @param activity
     */
    private static void Track_Install(Context activity) {
        // Each event gets a fresh random action id and a time in whole seconds; for example
        // 1700000000123 ms is stored as 1700000000.
        TrackingBean bean = new TrackingBean();
        bean.setActionId(UUID.randomUUID().toString());
        bean.setMachineId(Installations.id(activity));
        bean.setTime(System.currentTimeMillis() / 1000);
        NutsSharePrefence sharePrefence = new NutsSharePrefence(activity);
        // The "Track_Install" preference is written only after the install event is sent, so the
        // first initialisation sends Track_Install and each later one sends Track_Launch.
        String flag = sharePrefence.loadString("Track_Install");
        boolean isInstall = flag.equals("Track_Install");
        if (!isInstall) {
            bean.setAction("Track_Install");
            NutsTracking.tracking(bean);
            sharePrefence.saveString("Track_Install", "Track_Install");
        } else {
            bean.setAction("Track_Launch");
            NutsTracking.tracking(bean);
        }
    }


    /**
     * 创建 Facebook 用户相关配置信息
     *
     * @param initDatas
     */
    private void initFaceBookData(SDKInit initDatas) {
        // Builds a fresh FacebookConfig for row "1" and always saves it, even when the share and
        // invite info is missing or reading it throws. In those cases the saved row has none of
        // the share or invite values set, and it replaces whatever row was stored before.
        FacebookConfig mFacebookConfig = new FacebookConfig();
        mFacebookConfig.setId("1");
        try {
            // Share and invite texts, images and links all come from one nested object and are
            // copied field by field.
            if (initDatas.getData().getFacebookShareInviteInfo() != null) {
                mFacebookConfig.setFacebookShareDescription(initDatas.getData().getFacebookShareInviteInfo().getFacebookShareDescription());
                mFacebookConfig.setFacebookShareImage(initDatas.getData().getFacebookShareInviteInfo().getFacebookShareImage());
                mFacebookConfig.setFacebookShareLink(initDatas.getData().getFacebookShareInviteInfo().getFacebookShareLink());
                mFacebookConfig.setFacebookShareTitle(initDatas.getData().getFacebookShareInviteInfo().getFacebookShareTitle());

                mFacebookConfig.setFacebookInviteDescription(initDatas.getData().getFacebookShareInviteInfo().getFacebookInviteDescription());
                mFacebookConfig.setFacebookInviteImage(initDatas.getData().getFacebookShareInviteInfo().getFacebookInviteImage());
                mFacebookConfig.setFacebookInviteLink(initDatas.getData().getFacebookShareInviteInfo().getFacebookInviteLink());
                mFacebookConfig.setFacebookInviteTitle(initDatas.getData().getFacebookShareInviteInfo().getFacebookInviteTitle());
            }
        } catch (Exception e) {
            e.toString();
        }
        DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(mFacebookConfig);
    }

    /**
     * 设置登录类型
     * <p>
     * 获取初始化的数据 获取登录UI类型（lite / standard / full）
     */
    private void initLoginType(SDKInit initDatas) {

        // Maps the server's style_version to the three NutsConstant flags: "lite" sets
        // loginWithAR, "standard" sets loginWithEN and "full" sets loginWithVI, each clearing the
        // other two. An empty or unknown value changes no flag, so the previous selection stays;
        // if no flag is set, startNutsLogin starts no login.
        if (!StringUtils.isEmptyString(initDatas.getData().getStyle_version()) && initDatas.getData().getStyle_version().equals("lite")) {
            NutsConstant.loginWithAR = true;
            NutsConstant.loginWithEN = false;
            NutsConstant.loginWithVI = false;
        }

        if (!StringUtils.isEmptyString(initDatas.getData().getStyle_version()) && initDatas.getData().getStyle_version().equals("standard")) {
            NutsConstant.loginWithEN = true;
            NutsConstant.loginWithAR = false;
            NutsConstant.loginWithVI = false;
        }

        if (!StringUtils.isEmptyString(initDatas.getData().getStyle_version()) && initDatas.getData().getStyle_version().equals("full")) {
            NutsConstant.loginWithVI = true;
            NutsConstant.loginWithEN = false;
            NutsConstant.loginWithAR = false;
        }

    }

    /**
     * 上传事件追踪
     *
     * @param context
     * @param eventTitle
     * @param key1
     * @param value1
     * @param key2
     * @param value2
     * @param key3
     * @param value3
     */
    public static void NutsEventTracking(Context context, String eventTitle,
                                         String key1, String value1,
                                         String key2, String value2,
                                         String key3, String value3) {

        try {
            // All three pairs go into one HashMap, so equal keys collapse: when key1 equals key2
            // only value2 is kept and two entries are sent. Exceptions from AppsFlyer are caught
            // and logged, never thrown to the caller.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(key1, value1);
            eventValue.put(key2, value2);
            eventValue.put(key3, value3);
            AppsFlyerLib.getInstance().trackEvent(context, eventTitle, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }
    }


    public static void CreateRoleTracking(Context context, String serviceId, String roleId, String roleName) {

        // Sends the role to AppsFlyer as a "CreateRole" event, sets the create-role flag in
        // NutsSDKConfig, then sends the SDK's own Track_Create_Role event with the current user id
        // and the text "null" as track data. An exception at any step skips the later steps and is
        // only logged.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("Game_ServiceId", serviceId);
            eventValue.put("Game_RoleId", roleId);
            eventValue.put("Game_RoleName", roleName);
            AppsFlyerLib.getInstance().trackEvent(context, "CreateRole", eventValue);
            NutsSDKConfig.setCreateRoleMessage(true);
            NutsLogger.ShowSDKConfig(context);

            TrackingBean bean = new TrackingBean();
            bean.setActionId(UUID.randomUUID().toString());
            bean.setTime(System.currentTimeMillis() / 1000);
            bean.setMachineId(Installations.id(context));
            bean.setUserid(NutsSDKConfig.getUserid());
            bean.setTrackData("null");
            bean.setAction("Track_Create_Role");
            NutsTracking.tracking(bean);
        } catch (Exception e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }

    }


    /**
     * 事件上传
     *
     * @param context
     * @param eventTitle
     * @param eventValue
     */
    public static void EventTracking(Context context, String eventTitle, Map<String, Object> eventValue) {
        // Besides forwarding to AppsFlyer, it sets the same create-role flag as CreateRoleTracking
        // for every event, including the NutsLogin event that runLogin sends.
        try {
            AppsFlyerLib.getInstance().trackEvent(context, eventTitle, eventValue);
            NutsSDKConfig.setCreateRoleMessage(true);
        } catch (Exception e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }
    }


    /**
     * Reads the stored PayConfig row, which is absent before the first payment, and hands it to
     * the Google pay helper with false as the third argument. Only after setup reports success is
     * queryAndConsume called on the helper fetched again with the same arguments; a failed setup
     * is ignored. loginCheck schedules this 3000 ms after a login starts.
     */
    public void CheckPay(final Activity activity) {

        final PayConfig mPayConfig = DBManager.getInstance().getDao(PayConfig.class).queryById("1");

        Log.d("CheckPay", "Google支付初始化" + mPayConfig);

        NutsGooglePayHelp.getInstance(activity, mPayConfig, false).initIabHelper(new NutsGooglePayHelp.GooglePayCalback() {
            @Override
            public void onSucess() {
                NutsGooglePayHelp.getInstance(activity, mPayConfig, false).queryAndConsume();
            }

            @Override
            public void onFail() {

            }
        });

    }


    /**
     * mCx is fixed by the first call and keeps that application context. mNutsGameSDK is replaced
     * by a new instance with a new NutsAPI on every call, including the second call made from
     * initNutsInterface after a successful init.
     */
    protected static void init(Activity context) {
        if (mCx == null) {
            mCx = context.getApplicationContext();
        }
        mNutsGameSDK = new NutsGameSDK(context, new NutsAPI(context));
    }

    /**
     * Application context from the first init; getInstance uses it only to tell whether init has
     * ever run.
     */
    private static Context mCx;

    /**
     * Returns the shared instance. When the instance is missing but init has run at least once, it
     * falls back to getInstance(Activity) with the static activity field, which rebuilds the
     * instance from the stored SDKConfig. Before any init it returns null, so the instance methods
     * below are reachable only after SDKInitialize.
     */
    public static NutsGameSDK getInstance() {
        if (mNutsGameSDK == null && mCx != null) {
            return getInstance(activity);
        }
        return mNutsGameSDK;
    }

    /**
     * Re-initialises only when no instance exists and row "1" is found; with no stored row it
     * returns null. The re-initialisation uses the four-argument SDKInitialize, so the stored
     * AppsFlyer key is kept.
     */
    public static NutsGameSDK getInstance(Activity activity) {
        if (mNutsGameSDK == null) {
            SDKConfig mSDKConfig = DBManager.getInstance().getDao(SDKConfig.class).queryById("1");
            if (mSDKConfig != null) {
                SDKInitialize(activity, mSDKConfig.getApp_id(), mSDKConfig.getApp_key(), mSDKConfig.getApp_language());
            }

        }
        return mNutsGameSDK;
    }


    /**
     * Static so that runLogin's delayed task and showGestBindAleat use the texts set by the latest
     * login flow; each flow overwrites both before it calls runLogin.
     */
    private static String welcomeMessage;
    private static String signingInMessage;

    /**
     * For each signing certificate it logs a SHA digest in Base64 together with the package name.
     * A missing package or digest algorithm is only logged.
     */
    private static void getKeyHash(Context activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                NutsLogger.d("KeyHash:", "packageName:" + activity.getPackageName() + "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }
    }


    /**
     * @param activity
     * @param sdkCallback
     */
    public static void showNutsFloat(final Activity activity, NutsSDKCallback sdkCallback) {
        // The callback is stored at once, but the floating menu starts 5000 ms later on the
        // application context. The Handler binds to the calling thread's Looper, so this must be
        // called from a thread that has one, such as the main thread.
        mNutaSDKCallback = sdkCallback;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager.getInstance().startFloatView(activity.getApplicationContext());
            }
        }, 5000);
    }


    /**
     * Login 接口初始化
     */
    public void initNutsInterface(final Activity activity) {
        // Sends the init request. A response with code 1 and data stores the Facebook texts, picks
        // the login style, puts the server token into row "1" and NutsSDKConfig, and reports
        // initComplete(true). Null data, another code or a failed request report false.
        mNutsAPI.NUtsInit(new JsonCallback() {
            @Override
            public void onSuccess(String result) {
                SDKInit sdkConfig = NutsGameUtils.getInstance().StringToBaen(result, SDKInit.class);
                // An empty response returns here without calling the init callback, so a caller
                // waiting on it receives no result.
                if (StringUtils.isEmptyString(result)) {
                    return;
                }
                // A code other than 1 reports initComplete(false), as a failed request does.
                if (sdkConfig.getCode() == 1) {

                    if (sdkConfig.getData() != null) {
                        initFaceBookData(sdkConfig);
                        initLoginType(sdkConfig);

                        // If row "1" is missing, nothing below runs and the init callback is not
                        // called.
                        SDKConfig mSDKConfig = DBManager.getInstance().getDao(SDKConfig.class).queryById("1");
                        if (mSDKConfig != null) {
                            // The token is written to the row even when null; the NutsSDKConfig
                            // values and the second init below run only for a non-null token.
                            mSDKConfig.setToken(sdkConfig.getData().getAccessToken());
                            mSDKConfig.setApp_language(NutsSDKConfig.getLanguage());
                            DBManager.getInstance().getDao(SDKConfig.class).newOrUpdate(mSDKConfig);
                            if (sdkConfig.getData().getAccessToken() != null) {
                                NutsSDKConfig.setToken(sdkConfig.getData().getAccessToken());
                                NutsSDKConfig.setIsShowFacebookLogin(sdkConfig.getData().isShowFacebookLogin());
                                NutsSDKConfig.setIsShowGoogleLogin(sdkConfig.getData().isShowGoogleLogin());
                                NutsSDKConfig.setFacebookFanpage(sdkConfig.getData().getFacebookFanpage());

                                // Builds a fresh shared instance, replacing the one that sent this
                                // request, and then records init status 1 through CheckInit.
                                NutsGameSDK.init(activity);
                                NutsGameSDK.CheckInit(activity, 1);

                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("NutsToken", "NutsTokenSuccess");
                                AppsFlyerLib.getInstance().trackEvent(activity, "NutsToken", eventValue);
                            }

                            // The server's debugMark switches SDK logging: 1 turns it on, any
                            // other value turns it off.
                            if (sdkConfig.getData().getDebugMark() == 1) {
                                NutsLogger.isDebug = true;
                            } else {
                                NutsLogger.isDebug = false;
                            }
                            // Reported before the logo URLs and the user centre JSON are stored,
                            // so a login that startNutsLogin begins from initComplete runs before
                            // those values are set.
                            if (mNutsInitCallback != null) {
                                mNutsInitCallback.initComplete(true);
                            }

                            /**
                             * 设置大的Logo
                             */
                            try {
                                NutsSDKConfig.setLogoBigUrl(sdkConfig.getData().getIconBig());
                                NutsSDKConfig.setLogoSmallUrl(sdkConfig.getData().getIconSmall());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The whole SDKInit response is saved as JSON under "NUTS_USER_BEAN"
                            // only when it carries a user centre component list; otherwise any
                            // earlier value stays.
                            if (sdkConfig.getData().getUserCenterComponentList() != null) {
                                Gson gson = new Gson();
                                String json = gson.toJson(sdkConfig);
                                new NutsSharePrefence(activity).saveString("NUTS_USER_BEAN", json);
                            }

                        }
                    } else {
                        if (mNutsInitCallback != null) {
                            mNutsInitCallback.initComplete(false);
                        }
                    }
                } else if (mNutsInitCallback != null) {
                    mNutsInitCallback.initComplete(false);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Besides the false report, a toast with the localised "sdk_initial_error" text is
                // shown.
                if (mNutsInitCallback != null) {
                    mNutsInitCallback.initComplete(false);
                }
                NutsToast.getInstence().ToastShow(activity, NutsLangConfig.getInstance().findMessage("sdk_initial_error"), 4);
                return;
            }
        });
    }

    /**
     * 登录接口
     *
     * @param act
     * @param callback
     */
    public static synchronized void startNutsLogin(final Activity act, final NutsSDKCallback callback) {
        // Expects row "1" from an earlier SDKInitialize. An empty or placeholder token means the
        // server init has not succeeded, so it shows a progress dialog, re-runs SDKInitialize with
        // the stored id, key, AppsFlyer key and language, and waits for initComplete. Otherwise it
        // goes straight to the style-specific login.
        SDKConfig mSDKConfig = DBManager.getInstance().getDao(SDKConfig.class).queryById("1");

        if (StringUtils.isEmptyString(mSDKConfig.getToken()) || mSDKConfig.getToken().equals("NutsToken")) {
            NutsGameUtils.showProgrssDialog(act, false, "loading...");
            SDKInitialize(act, mSDKConfig.getApp_id(), mSDKConfig.getApp_key(), mSDKConfig.getAppsFlyerKey(), mSDKConfig.getApp_language());

            // The callback is set after SDKInitialize has sent the init request; the result
            // reaches it only if it is reported after this assignment.
            setNutsInitCallback(new NutsInitCallbak() {
                @Override
                public void initComplete(boolean status) {
                    NutsGameUtils.hideProgressDialog();
                    if (status) {
                        // The flags are tested EN, then VI, then AR; initLoginType leaves at most
                        // one set, and with none set no login starts.
                        if (NutsConstant.loginWithEN) {
                            startNutsLoginEN(act, callback);
                        } else if (NutsConstant.loginWithVI) {
                            startNutsLoginVI(act, callback);
                        } else if (NutsConstant.loginWithAR) {
                            startNutsLoginAR(act, callback);
                        }
                    } else {
                        // A failed init only shows an info dialog; the game's login callback
                        // receives no result.
                        NutsGameUtils.showInfoDialog(act, "Server data error", "OK", new NutsDialogInfoCallback() {
                            @Override
                            public void onResult(boolean isAgree) {

                            }
                        });
                    }
                }
            });
        } else {
            if (NutsConstant.loginWithEN) {
                startNutsLoginEN(act, callback);
            } else if (NutsConstant.loginWithVI) {
                startNutsLoginVI(act, callback);
            } else if (NutsConstant.loginWithAR) {
                startNutsLoginAR(act, callback);
            }
        }
    }

    /**
     * Debounces only the pay check: a call within 3000 ms of the last accepted one returns without
     * scheduling anything, while the calling login flow carries on regardless. Both tasks run 3000
     * ms later; one clears the flag, the other clears it too and runs CheckPay on the shared
     * instance. The Handlers need a Looper on the calling thread.
     */
    private static void loginCheck(final Activity act) {
        if (NutsConstant.isLoginShow) {
            return;
        }
        NutsConstant.isLoginShow = true;
        // 设置3000ms内只能点击一次
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NutsConstant.isLoginShow = false;
            }
        }, 3000);
        // 延迟检查支付
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NutsConstant.isLoginShow = false;
                String pageName = act.getPackageName();
                NutsGameSDK.getInstance().CheckPay(act);
            }
        }, 3000);

    }


    /**
     * After an explicit logout, marked by the "NutsLogOut" flag that NutsLogOUt saves and runLogin
     * clears, or without a stored user and ticket, it opens the login screen. Otherwise it logs in
     * automatically by stored user type; a type outside the four listed matches no branch and
     * nothing more happens. Only the Facebook branch sets OtherConfig's Google-login flag here.
     */
    private static synchronized void startNutsLoginEN(final Activity act, final NutsSDKCallback callback) {

        loginCheck(act);
        mNutaSDKCallback = callback;
        NutsSharePrefence sharePrefence = new NutsSharePrefence(act);
        String logouFlag = sharePrefence.loadString("NutsLogOut");
        boolean isLog = !StringUtils.isEmptyString(logouFlag) && logouFlag.equals("NutsLogOut");
        if (isLog) {
            NutsGameUtils.showLoginActivity(act);
            return;
        } else {
            UserConfig mUserConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
            if (mUserConfig == null) {
                NutsGameUtils.showLoginActivity(act);
            } else if (mUserConfig.getTicket() != null) {
                String guestLogin = mUserConfig.getGuestLogin();
                String facebookLogin = mUserConfig.getFacebookLogin();

                if (mUserConfig.getUserType().equals("NUTS_USER_GUEST")) {
                    welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom_guest");
                    signingInMessage = NutsLangConfig.getInstance().findMessage("guestlogin") + "...";
                    runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
                }

                if (mUserConfig.getUserType().equals("NUTS_USER_FACEBOOK")) {
                    OtherConfig.setIsGoogleLogin(true);
                    welcomeMessage = NutsLangConfig.getInstance().findMessage("welcomfacebook") + NutsLangConfig.getInstance().findMessage("comenuts");
                    signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining_fb");
                    runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
                }
                if (mUserConfig.getUserType().equals("NUTS_USER_NUTS")) {
                    welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom") + mUserConfig.getUsername() + NutsLangConfig.getInstance().findMessage("comenuts");
                    signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining");
                    runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
                }
                if (mUserConfig.getUserType().equals("NUTS_USER_GOOGLE")) {
                    welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom") + NutsLangConfig.getInstance().findMessage("comenuts");
                    signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining");
                    runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
                }
            } else {
                NutsGameUtils.showLoginActivity(act);
            }
        }
    }


    /**
     * lite 样式登录的接口
     *
     * @param act
     * @param callback
     */
    private static synchronized void startNutsLoginAR(final Activity act, final NutsSDKCallback callback) {

        // Unlike the EN flow, a missing user or ticket starts a guest login with the installation
        // id as the guest id instead of opening the login screen. The logout flag still sends the
        // player to the login screen. Guest and Facebook users set OtherConfig's Google-login flag
        // before runLogin.
        loginCheck(act);
        mNutaSDKCallback = callback;

        String userui = Installations.id(act);

        NutsLogger.d("设置唯一码:" + userui);

        NutsLoginSupport nutsLoginAR = new NutsLoginSupport(act, true);

        NutsSharePrefence sharePrefence = new NutsSharePrefence(act);
        String logouFlag = sharePrefence.loadString("NutsLogOut");
        boolean isLog = !StringUtils.isEmptyString(logouFlag) && logouFlag.equals("NutsLogOut");
        if (isLog) {
            NutsGameUtils.showLoginActivity(act);
            return;
        } else {
            UserConfig mUserConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
            if (mUserConfig == null) {
                nutsLoginAR.NutsGuestLogin(userui);
            } else if (mUserConfig.getTicket() == null) {
                nutsLoginAR.NutsGuestLogin(userui);
            } else if (mUserConfig.getUserType().equals("NUTS_USER_GUEST")) {
                OtherConfig.setIsGoogleLogin(true);
                welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom_guest");
                signingInMessage = NutsLangConfig.getInstance().findMessage("guestlogin") + "...";
                runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
            } else if (mUserConfig.getUserType().equals("NUTS_USER_FACEBOOK")) {
                OtherConfig.setIsGoogleLogin(true);
                welcomeMessage = NutsLangConfig.getInstance().findMessage("welcomfacebook") + NutsLangConfig.getInstance().findMessage("comenuts");
                signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining_fb");
                runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
            } else if (mUserConfig.getUserType().equals("NUTS_USER_NUTS")) {
                welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom") + mUserConfig.getUsername() + NutsLangConfig.getInstance().findMessage("comenuts");
                signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining");
                runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
            } else if (mUserConfig.getUserType().equals("NUTS_USER_GOOGLE")) {
                welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom") + NutsLangConfig.getInstance().findMessage("comenuts");
                signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining");
                runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
            }

        }
    }

    /**
     * Reads no logout flag, but NutsLogOUt clears the ticket, so a logged-out player still reaches
     * the login screen. With a ticket, exactly one of the nuts, guest and Facebook login fields
     * must be non-empty and match the stored user type. For example, nuts and guest both set opens
     * the account list, while nuts set alone with type NUTS_USER_GUEST does nothing.
     */
    private static synchronized void startNutsLoginVI(final Activity act, final NutsSDKCallback callback) {

        loginCheck(act);

        mNutaSDKCallback = callback;

        UserConfig mUserConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if (mUserConfig == null) {
            NutsGameUtils.showLoginActivity(act);
        } else if (mUserConfig.getTicket() != null) {
            String nutsLogin = mUserConfig.getNutsLogin();
            String guestLogin = mUserConfig.getGuestLogin();
            String facebookLogin = mUserConfig.getFacebookLogin();
            if (!StringUtils.isEmptyString(nutsLogin) && StringUtils.isEmptyString(guestLogin) && StringUtils.isEmptyString(facebookLogin)) {
                NutsLogger.d("LoginUserConfig:--->nutslogin");
                if (mUserConfig.getUserType().equals("NUTS_USER_NUTS")) {
                    welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom") + mUserConfig.getUsername() + NutsLangConfig.getInstance().findMessage("comenuts");
                    signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining");
                    runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
                }

            } else if (StringUtils.isEmptyString(nutsLogin) && !StringUtils.isEmptyString(guestLogin) && StringUtils.isEmptyString(facebookLogin)) {
                NutsLogger.d("LoginUserConfig:--->NUTS_USER_GUEST");
                if (mUserConfig.getUserType().equals("NUTS_USER_GUEST")) {
                    welcomeMessage = NutsLangConfig.getInstance().findMessage("welcom_guest");
                    signingInMessage = NutsLangConfig.getInstance().findMessage("guestlogin") + "...";
                    runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
                }

            } else if (StringUtils.isEmptyString(nutsLogin) && StringUtils.isEmptyString(guestLogin) && !StringUtils.isEmptyString(facebookLogin)) {
                NutsLogger.d("LoginUserConfig:--->NUTS_USER_FACEBOOK");
                if (mUserConfig.getUserType().equals("NUTS_USER_FACEBOOK")) {
                    welcomeMessage = NutsLangConfig.getInstance().findMessage("welcomfacebook") + NutsLangConfig.getInstance().findMessage("comenuts");
                    signingInMessage = NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining_fb");
                    runLogin(act, mUserConfig, signingInMessage, welcomeMessage);
                }
            } else {
                NutsGameUtils.showBind(act, "ACCOUNT_LIST");
            }
        } else {
            NutsGameUtils.showLoginActivity(act);
        }
    }

    /**
     * 支付
     *
     * @param activit
     * @param serviceId
     * @param payType
     * @param extra
     * @param payCallback
     */

    public static synchronized void startNutsPay(final Activity activit, final String serviceId, final String payType, final String extra, final NutsPayCallback payCallback) {

        // An empty payType selects "diamond" and only the month card constant replaces it; any
        // other value leaves the item type from the previous payment.
        if (StringUtils.isEmptyString(payType)) {
            NutsSDKConfig.setItemTypy("diamond");
        }

        if (!StringUtils.isEmptyString(payType) && payType.equals(NutsConstant.monthCard)) {
            NutsSDKConfig.setItemTypy(payType);
        }

        startNutsPay(activit, serviceId, extra, payCallback);
    }


    /**
     * 支付
     *
     * @param act
     * @param serviceId
     * @param extra
     * @param callback
     */

    public static synchronized void startNutsPay(final Activity act, final String serviceId, final String extra, final NutsPayCallback callback) {
        // Opens NutsPayActivity with action "NutsUIPay" without checking for a stored login; the
        // result reaches the caller through the static pay callback set here. The SMS info is
        // reset to "Diamond" on each call.
        setSMS_Message("Diamond");
        mNutsPayCallback = callback;
        NutsSDKConfig.setServiceID(serviceId);
        NutsSDKConfig.setExpram(extra);

        Track_Pay(act, "Track_NUts_Pay");

        Intent payIntent = new Intent(act, NutsPayActivity.class);
        payIntent.setAction("NutsUIPay");
        act.startActivity(payIntent);
    }

    /**
     * 支付
     * <p>
     * PayType（PAY_NUTS: 为Nuts 支付方式）（PAY_GOOGLE：为Google支付方式）
     *
     * @param act
     * @param serviceId
     * @param referenceId
     * @param payType
     * @param gameExt
     * @param payCallback
     */

    public static synchronized void startNutsPay(final Activity act, final String serviceId, final String referenceId, final String payType, final String gameExt, final NutsPayCallback payCallback) {
        // Stores "onStart" under "onStop" first. For PAY_NUTS the SMS info becomes the referenceId
        // after first being set to "Diamond". Balance and product checks then run through
        // getUserBlan with isNUTS false, so a PAY_NUTS order opens a new NutsPayActivity rather
        // than restarting the caller.
        NutsSharePrefence sharePrefence = new NutsSharePrefence(act);
        sharePrefence.saveString("onStop", "onStart");
        setSMS_Message("Diamond");
        mNutsPayCallback = payCallback;
        NutsSDKConfig.setServiceID(serviceId);

        // A PAY_NUTS order sends the Nuts pay tracking event, any other the Google one. A null
        // payType throws NullPointerException here.
        if (payType.equals("PAY_NUTS")) {
            setSMS_Message(referenceId);
            Track_Pay(act, "Track_NUts_Pay");
        } else {
            Track_Pay(act, "Track_Google_Pay");
        }

        try {
            // Only exceptions thrown while this call runs reach the catch; failures later in the
            // request chain are reported inside getUserBlan.
            NutsGameSDK.getInstance().getUserBlan(act, serviceId, referenceId, gameExt, payType, false);
        } catch (Exception e) {
            e.printStackTrace();
            mNutsPayCallback.onFail("");
        }
    }

    /**
     * Track_Pay
     *
     * @param activity
     */
    private static void Track_Pay(Context activity, String action) {
        // Uses the user id last set by runLogin and the text "null" as track data.
        TrackingBean bean = new TrackingBean();
        bean.setActionId(UUID.randomUUID().toString());
        bean.setTime(System.currentTimeMillis() / 1000);
        bean.setMachineId(Installations.id(activity));
        bean.setUserid(NutsSDKConfig.getUserid());
        bean.setTrackData("null");
        bean.setAction(action);
        NutsTracking.tracking(bean);
    }


    private void showAllAccount(Activity Act) {
        AccountDailog dailog = new AccountDailog(Act);

    }

    /**
     * Chains three server calls with the stored ticket: balance, then product info for
     * referenceId, then a Google order for every type except PAY_NUTS. Their results fill one
     * PayConfig for row "1", which overwrites the previous order. An empty response, a code other
     * than 1 or a failed request ends the chain with onFail on the static pay callback. Without a
     * stored ticket it fails at once.
     */
    public void getUserBlan(final Activity act, final String serviceId, final String referenceId, final String gameExt, final String PayType, final boolean isNUTS) {


        NutsGameUtils.showProgrssDialog(act, false, NutsLangConfig.getInstance().findMessage("42"));

        final UserConfig mUserConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");

        if (mUserConfig != null && mUserConfig.getTicket() != null) {

            NutsGameSDK.getInstance().UserBlance(new JsonCallback() {
                @Override
                public void onSuccess(String result) {
                    // An empty response hides the progress dialog and reports a failure.
                    if (StringUtils.isEmptyString(result)) {
                        NutsGameUtils.hideProgressDialog();
                        mNutsPayCallback.onFail("");
                        return;
                    } else {
                        BlanceBean mBlanceBean = NutsGameUtils.getInstance().StringToBaen(result, BlanceBean.class);
                        if (mBlanceBean != null && mBlanceBean.getCode() == 1) {
                            final PayConfig pay = new PayConfig();
                            pay.setId("1");
                            // The balance is kept in the PayConfig that the later steps fill in.
                            pay.setBlance(mBlanceBean.getData());
                            NutsGameSDK.getInstance().getPruductInfo(new JsonCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    NutsGameUtils.hideProgressDialog();
                                    if (StringUtils.isEmptyString(result)) {
                                        mNutsPayCallback.onFail("");
                                        return;
                                    }
                                    PayPriceBean PriceBean = NutsGameUtils.getInstance().StringToBaen(result, PayPriceBean.class);
                                    if (PriceBean.getCode() == 1) {
                                        if (PriceBean.getData() != null) {
                                            pay.setPrice(PriceBean.getData().getPrice());
                                            pay.setGameExt(gameExt);
                                            pay.setReferenceId(referenceId);
                                            pay.setServiceId(serviceId);
                                            pay.setTicket(mUserConfig.getTicket());

                                            // PAY_NUTS stops after product info: the config is
                                            // saved without an order id and the NutsPay screen
                                            // takes over. With isNUTS the current activity is
                                            // finished and restarted from its own intent with
                                            // action "ResActivity"; otherwise a new
                                            // NutsPayActivity is started.
                                            if (PayType != null && PayType.equals("PAY_NUTS")) {
                                                DBManager.getInstance().getDao(PayConfig.class).newOrUpdate(pay);
                                                NutsConstant.isGooglePay = false;
                                                if (isNUTS) {
                                                    // 以新的 action 重新启动当前界面
                                                    Intent intent = act.getIntent();
                                                    intent.setAction("ResActivity");
                                                    act.finish();
                                                    act.startActivity(intent);
                                                } else {
                                                    Intent PayIntent = new Intent(act, NutsPayActivity.class);
                                                    act.startActivity(PayIntent);
                                                }
                                                return;
                                            }
                                            // Any PayType other than PAY_NUTS, including null,
                                            // requests a Google order.
                                            NutsGameSDK.getInstance().getapplyGoogleIap(new JsonCallback() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    if (StringUtils.isEmptyString(result)) {
                                                        mNutsPayCallback.onFail("");
                                                        return;
                                                    } else {

                                                        PayOrderID mPayOrderID = NutsGameUtils.getInstance().StringToBaen(result, PayOrderID.class);

                                                        if (mPayOrderID.getCode() == 1 && mPayOrderID.getData() != null) {
                                                            NutsGameUtils.hideProgressDialog();
                                                            // The order id is the transaction id as text. The
                                                            // row is saved for every type, but only PAY_GOOGLE
                                                            // sets the Google pay flag and opens
                                                            // GooglePayActivity with a fade transition.
                                                            pay.setOrderid(String.valueOf(mPayOrderID.getData().getTransactionId()));
                                                            DBManager.getInstance().getDao(PayConfig.class).newOrUpdate(pay);
                                                            if (PayType != null && PayType.equals("PAY_GOOGLE")) {
                                                                NutsConstant.isGooglePay = true;
                                                                Intent PayIntent = new Intent(act, GooglePayActivity.class);
                                                                act.startActivity(PayIntent);
                                                                act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                            }
                                                        } else {
                                                            // The failure text is the code followed by the step
                                                            // name; for example code 0 gives
                                                            // "0getapplyGoogleIap".
                                                            mNutsPayCallback.onFail(mPayOrderID.getCode() + "getapplyGoogleIap");
                                                            NutsGameUtils.hideProgressDialog();
                                                            NutsGameUtils.showServiceInfo(act, mPayOrderID.getCode());
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Exception e) {
                                                    mNutsPayCallback.onFail("");
                                                    NutsGameUtils.hideProgressDialog();
                                                    NutsToast.getInstence().ToastShow(act, NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                                                    return;
                                                }
                                            }, mUserConfig.getTicket(), referenceId, serviceId, gameExt);
                                        } else {
                                            mNutsPayCallback.onFail("result.getData() == null");
                                            NutsGameUtils.hideProgressDialog();
                                            NutsToast.getInstence().ToastShow(act, NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                                        }
                                    } else {
                                        mNutsPayCallback.onFail("result.getCode() (getPruductInfo)");
                                        NutsGameUtils.hideProgressDialog();
                                        NutsGameUtils.showServiceInfo(act, PriceBean.getCode());
                                    }

                                }

                                @Override
                                public void onFailure(Exception e) {
                                    mNutsPayCallback.onFail("");
                                    NutsGameUtils.hideProgressDialog();
                                    NutsToast.getInstence().ToastShow(act, NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                                    return;
                                }
                            }, mUserConfig.getTicket(), referenceId);

                        } else {
                            NutsGameUtils.hideProgressDialog();
                            mNutsPayCallback.onFail("result.getCode() (getBlance)");
                            NutsToast.getInstence().ToastShow(act, NutsLangConfig.getInstance().findMessage("nuts_service_err"), 3);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mNutsPayCallback.onFail("fail");
                    NutsGameUtils.hideProgressDialog();
                    NutsToast.getInstence().ToastShow(act, NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);
                    return;
                }
            }, mUserConfig.getTicket());
        } else {
            mNutsPayCallback.onFail("未登录");
            NutsGameUtils.hideProgressDialog();
        }

    }


    /**
     * 切换账号
     *
     * @param act
     */
    public static synchronized void switchAccount(final Activity act, NutsSDKCallback callback) {
        // Leaves the stored user row untouched. It sets NutsConstant.switchAccount, logs out of
        // Facebook after initialising its SDK if needed, since LoginManager needs an initialised
        // SDK, and opens the login screen, whose result goes to the callback stored here.
        mNutaSDKCallback = callback;
        NutsConstant.switchAccount = true;
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(act.getApplicationContext());
        }
        LoginManager.getInstance().logOut();
        NutsGameUtils.showLoginActivity(act);

    }


    /**
     * 打开用户中心界面
     *
     * @param act
     * @param callback
     */
    public static synchronized void showUserCenter(final Activity act, NutsSDKCallback callback) {
        // With a stored ticket it opens NutsLoginActivity with the NUTS_USER_SETTING extra; with
        // no row, or a row marked logged out, it opens the login screen. A row with no ticket that
        // is not marked logged out opens nothing.
        mNutaSDKCallback = callback;
        UserConfig mUserConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if (mUserConfig == null) {
            NutsGameUtils.showLoginActivity(act);
        } else if (mUserConfig.getTicket() != null) {
            Intent intent2 = new Intent(act, NutsLoginActivity.class);

            Bundle args = new Bundle();
            args.putString("NUTS_USER_SETTING", "NUTS_USER_SETTING");// 设置用户参数

            intent2.putExtras(args);
            act.startActivity(intent2);
        } else if (mUserConfig.isLogout()) {
            NutsGameUtils.showLoginActivity(act);
        }

    }


    /**
     * 打开用户中心界面
     *
     * @param act
     */
    public static synchronized void showUserCenter(final Activity act) {

        // Same routing as the overload above, but it keeps whatever callback is already stored.
        UserConfig mUserConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if (mUserConfig == null) {
            NutsGameUtils.showLoginActivity(act);
        } else if (mUserConfig.getTicket() != null) {
            Intent intent2 = new Intent(act, NutsLoginActivity.class);

            Bundle args = new Bundle();
            args.putString("NUTS_USER_SETTING", "NUTS_USER_SETTING");// 设置用户参数

            intent2.putExtras(args);
            act.startActivity(intent2);
        } else if (mUserConfig.isLogout()) {
            NutsGameUtils.showLoginActivity(act);
        }

    }


    /**
     * 设置语言
     *
     * @param language
     */
    public static void updateLang(String language) {
        // Changes only the in-memory language; the stored SDKConfig language follows on the next
        // successful init response, which copies it into row "1".
        NutsSDKConfig.setLanguage(language);
    }


    /**
     * 登出操作
     *
     * @param act
     * @param logOutCallback
     */
    public static synchronized void NutsLogOUt(Activity act, LogOutCallback logOutCallback) {
        // Clears the ticket, id, name, password, type and all three login fields of row "1", marks
        // the row logged out and saves it. It then closes the activity if it is NutsLoginActivity,
        // logs out of Facebook and reports true; any exception reports false instead. Afterwards
        // the "NutsLogOut" flag is saved, which the EN and AR flows read to show the login screen
        // until runLogin clears it.
        try {

            UserConfig mUserConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
            if (mUserConfig != null) {
                if (mUserConfig.getUserType().equals("NUTS_USER_NUTS")) {
                    mUserConfig.setNutsLogin(null);
                }
                if (mUserConfig.getUserType().equals("NUTS_USER_GUEST")) {
                    mUserConfig.setGuestLogin(null);
                }
                if (mUserConfig.getUserType().equals("NUTS_USER_FACEBOOK")) {
                    mUserConfig.setFacebookLogin(null);
                }
                mUserConfig.setTicket(null);
                mUserConfig.setUserID(0);
                mUserConfig.setUsername(null);
                mUserConfig.setUserpw(null);
                mUserConfig.setUserType(null);
                mUserConfig.setLogout(true);
                mUserConfig.setFacebookLogin(null);
                mUserConfig.setGuestLogin(null);
                mUserConfig.setNutsLogin(null);
                DBManager.getInstance().getDao(UserConfig.class).newOrUpdate(mUserConfig);
                if (act.getClass().getSimpleName().equals("NutsLoginActivity")) {
                    act.finish();
                }
                if (!FacebookSdk.isInitialized()) {
                    FacebookSdk.sdkInitialize(act.getApplicationContext());
                }
                LoginManager.getInstance().logOut();
                logOutCallback.onResult(true);
            } else {
                logOutCallback.onResult(true); // no stored user: nobody is logged in
            }
        } catch (Exception e) {
            e.printStackTrace();
            logOutCallback.onResult(false);
        }
        // This runs even when no user row exists.
        NutsSharePrefence sharePrefence = new NutsSharePrefence(act);
        sharePrefence.saveString("NutsLogOut", "NutsLogOut");
    }


    /**
     * 显示游客绑定弹窗
     *
     * @param act
     * @param mUserConfig
     * @param signingInMessage
     * @param welcomeMessage
     */
    private static void showGestBindAleat(final Activity act, final UserConfig mUserConfig, final String signingInMessage, final String welcomeMessage) {
        // The first button carries the bind text and leads to bind(), the second carries the
        // enter-game text and leads to inGame(); dismissing opens the login screen. Entering the
        // game reports a bundle that, unlike runLogin's, also carries NUTS_USER_ID.
        NutsPopuDialog mNutsPopuDialog = new NutsPopuDialog(act);
        mNutsPopuDialog.showDialog(act.getWindow().getDecorView(), NutsLangConfig.getInstance().findMessage("tourist_signin_alert"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_Bind_Account"), NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_enter_game"));
        mNutsPopuDialog.setDialogCallback(new NutsDialogCallback() {
            @Override
            public void bind() {
                NutsGameUtils.showBind(act, "NUTS_USER_BIND");
            }

            @Override
            public void inGame() {
                Bundle bundles = new Bundle();
                bundles.putString("NUTS_USER_ID", mUserConfig.getUserID() + "");
                bundles.putString("NUTS_USER_TYPE", mUserConfig.getUserType());
                bundles.putString("NUTS_USER_TICKET", mUserConfig.getTicket());
                mNutaSDKCallback.onSuccess(bundles);
                NutsToast.getInstence().ToastShow(act, welcomeMessage, 1);
            }

            @Override
            public void onCancel() {
                NutsGameUtils.showLoginActivity(act);
            }
        });
    }


    /**
     * 使用本地保存的账号登录
     *
     * @param act
     * @param mUserConfig
     * @param signingInMessage
     * @param welcomeMessage
     */
    private static void runLogin(final Activity act, final UserConfig mUserConfig, final String signingInMessage, final String welcomeMessage) {
        // Clears the logout flag, records the user id in NutsSDKConfig and sends tracking events.
        // After 1000 ms it hides the progress dialog and reports success to whichever callback is
        // stored at that moment. The success bundle holds only the user type and ticket.
        NutsLoginSupport.Track_Login(act, mUserConfig);
        NutsSharePrefence sharePrefence = new NutsSharePrefence(act);
        sharePrefence.saveString("NutsLogOut", "");
        NutsLogger.d("LoginUserConfig:--->" + mUserConfig.toString());
        /**
         * 存储用户信息，方便上传log到服务器
         */
        NutsSDKConfig.setUserid(mUserConfig.getUserID());
        /*
        存储用户信息
         */
        final Bundle bundles = new Bundle();
        bundles.putString("NUTS_USER_TYPE", mUserConfig.getUserType());
        bundles.putString("NUTS_USER_TICKET", mUserConfig.getTicket());

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("NutsLogin", "LoginSuccess");
        eventValue.put("NutsLogin_type", mUserConfig.getUserType());
        eventValue.put("NutsLogin_userid", mUserConfig.getUserID());
        NutsGameSDK.EventTracking(act, "NutsLogin", eventValue);

        NutsGameUtils.trackingAgain(false, act, mUserConfig.getUserID());

        // The progress dialog is shown only when the activity window has focus, but the delayed
        // task hides it either way.
        if (act.hasWindowFocus()) {
            NutsGameUtils.showProgrssDialog(act, false, signingInMessage);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NutsGameUtils.hideProgressDialog();
                // When OtherConfig.isGoogleLogin is false, guest and Facebook logins are counted
                // in preferences and a bind prompt replaces the direct result once the count
                // reaches a limit. Facebook counts 0, 1 and 2 report success and add one; from 3
                // on every login shows showGestBindAleat and the count stops growing. Guests
                // follow the same scheme with the 300000000 limit.
                if (!OtherConfig.isGoogleLogin) {
                    if (mUserConfig.getUserType().equals("NUTS_USER_GUEST")) {
                        NutsSharePrefence sharePrefence = new NutsSharePrefence(act);
                        int cout = sharePrefence.loadInt("GUESTCOUNT");
                        if (cout >= 300000000) {
                            // The static signingInMessage is passed here, not the parameter. Both hold
                            // the same value only when the latest login flow set it.
                            showGestBindAleat(act, mUserConfig, NutsGameSDK.signingInMessage, welcomeMessage);
                        } else {
                            NutsToast.getInstence().ToastShow(act, welcomeMessage, 1);
                            sharePrefence.saveInt("GUESTCOUNT", sharePrefence.loadInt("GUESTCOUNT") + 1);
                            mNutaSDKCallback.onSuccess(bundles);
                        }
                    } else if (mUserConfig.getUserType().equals("NUTS_USER_FACEBOOK")) {
                        NutsSharePrefence sharePrefence = new NutsSharePrefence(act);
                        int cout = sharePrefence.loadInt("FACEBOOKCOUNT");
                        if (cout >= 3) {
                            showGestBindAleat(act, mUserConfig, NutsGameSDK.signingInMessage, welcomeMessage);
                        } else {
                            sharePrefence.saveInt("FACEBOOKCOUNT", sharePrefence.loadInt("FACEBOOKCOUNT") + 1);
                            mNutaSDKCallback.onSuccess(bundles);
                            NutsToast.getInstence().ToastShow(act, welcomeMessage, 1);
                        }
                    } else {
                        mNutaSDKCallback.onSuccess(bundles);
                        NutsToast.getInstence().ToastShow(act, welcomeMessage, 1);
                    }
                } else {
                    mNutaSDKCallback.onSuccess(bundles);
                    NutsToast.getInstence().ToastShow(act, welcomeMessage, 1);
                }
            }
        }, 1000);
    }


    /**
     * Exit game callback
     *
     * @param act
     */
    public static void ExitGame(Activity act, final ExitCallBack callBack) {
        // Maps the dialog the same way as showGestBindAleat: the first button, labelled with the
        // exit text, calls exit, while the second button and dismissal both call cancel.
        NutsPopuDialog mNutsPopuDialog = new NutsPopuDialog(act);
        mNutsPopuDialog.showDialog(act.getWindow().getDecorView(), NutsLangConfig.getInstance().findMessage("exitmessage"), NutsLangConfig.getInstance().findMessage("exit"), NutsLangConfig.getInstance().findMessage("cancel"));
        mNutsPopuDialog.setDialogCallback(new NutsDialogCallback() {
            @Override
            public void bind() {
                callBack.exit();
            }

            @Override
            public void inGame() {
                callBack.cancel();
            }

            @Override
            public void onCancel() {
                callBack.cancel();
            }
        });
    }


    /**
     * 通用方法
     *
     * @param username
     * @param password
     * @param email
     * @param mJsonCallback
     */
    public void Register(JsonCallback mJsonCallback, String username, String password, String email) {
        // This and the instance methods below forward straight to NutsAPI, and the JsonCallback
        // receives the response as a string. Callers reach them through getInstance, which must
        // already hold an instance.
        mNutsAPI.NutsSignUp(mJsonCallback, username, password, email);
    }

    public void PushLog(String status) {
    }


    public void PushLog(JsonCallback mJsonCallback, String params) {
        // Only user ids above 1000 send logs: id 1000 sends nothing, 1001 does. A ParseException
        // from NutsAPI is printed and the callback receives no result.
        if (NutsSDKConfig.getUserid() > 1000) {
            try {
                mNutsAPI.PushLog(mJsonCallback, NutsSDKConfig.getUserid(), params);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通用方法
     *
     * @param username
     * @param password
     * @param mJsonCallback
     */
    public void Login(JsonCallback mJsonCallback, String username, String password) {
        mNutsAPI.NUtsLogin(mJsonCallback, username, password);
    }


    /**
     * 通用方法
     *
     * @param mJsonCallback
     * @param guestid
     */
    public void GuestLogin(JsonCallback mJsonCallback, String guestid) {
        mNutsAPI.NUtsGustLogin(mJsonCallback, guestid);
    }


    public void regAccount(JsonCallback mJsonCallback, String account) {
        mNutsAPI.backendaccountexist(mJsonCallback, account);
    }

    public void GuestInfo(JsonCallback mJsonCallback, String ticket, String oauthId, String oauthSource) {
        mNutsAPI.getGuestInfo(mJsonCallback, ticket, oauthId, oauthSource);

    }

    public void getEmialCode(JsonCallback mJsonCallback, String ticket, String email) {
        mNutsAPI.NUtsBindEmialCode(mJsonCallback, ticket, email);
    }


    public void BackendResetPasswordByCode(JsonCallback mJsonCallback, String email, String code, String pw) {
        mNutsAPI.backendResetPasswordByCode(mJsonCallback, email, code, pw);
    }


    public void BindEmail(JsonCallback mJsonCallback, String ticket, String email, String code) {
        mNutsAPI.NUtsBindEmial(mJsonCallback, ticket, email, code);
    }


    public void BindNuts(JsonCallback mJsonCallback, String oauthId, String passwd, String account, String oauthSource) {
        mNutsAPI.NutsGuestBind(mJsonCallback, oauthId, passwd, account, oauthSource);
    }


    public void FacebookBindNuts(JsonCallback mJsonCallback, String oauthId, String passwd, String account, String oauthSource) {
        mNutsAPI.NutsFacebookBind(mJsonCallback, oauthId, passwd, account, oauthSource);
    }


    public void NUtsBindFacebook(JsonCallback mJsonCallback, String oauthId, String ticket, String oauthSource) {
        mNutsAPI.NutsBindFacebook(mJsonCallback, oauthId, ticket, oauthSource);
    }


    /**
     * First step of getUserBlan; its code and data decide whether the product lookup runs.
     */
    public void UserBlance(JsonCallback mJsonCallback, String ticket) {
        mNutsAPI.NutsUserBalance(mJsonCallback, ticket);
    }


    public void ThirdProductList(JsonCallback mJsonCallback) {
        mNutsAPI.thirdProductList(mJsonCallback);
    }

    /**
     * Passes the card details, prepareValue and referenceId through unchanged, with no checks made
     * here.
     */
    public void NutsVietnamRecharge(JsonCallback mJsonCallback, String ticket, String serverCode,
                                    String cardtype,
                                    String cardno,
                                    String cardpass,
                                    String gameExt,
                                    int prepareValue,
                                    String referenceId

    ) {
        mNutsAPI.NutsVietnamRecharge(mJsonCallback,
                ticket,
                serverCode,
                cardtype,
                cardno,
                cardpass,
                gameExt,
                prepareValue,
                referenceId);
    }

    public void NUtsOauthOnter(JsonCallback mJsonCallback, String oauthId, String oauthSource) {
        mNutsAPI.NUtsOauthOnter(mJsonCallback, oauthId, oauthSource);
    }


    public void BackendResetPasswordEmailSend(JsonCallback mJsonCallback, String email) {
        mNutsAPI.backendResetPasswordEmailSend(mJsonCallback, email);
    }


    /**
     * Second step of getUserBlan; its price is copied into the PayConfig for referenceId.
     */
    public void getPruductInfo(JsonCallback mJsonCallback, String ticket, String referenceId) {
        mNutsAPI.getProductInfo(mJsonCallback, ticket, referenceId);
    }

    /**
     * Third step of getUserBlan; its data carries the transaction id that is stored as the order
     * id.
     */
    public void getapplyGoogleIap(JsonCallback mJsonCallback, String ticket, String referenceId, String serviceId, String gameExt) {
        mNutsAPI.getapplyGoogleIap(mJsonCallback, ticket, referenceId, serviceId, gameExt);
    }

    public void NotifyGoogle(JsonCallback mJsonCallback, String verifyData) {
        mNutsAPI.NotifyGoogle(mJsonCallback, verifyData);
    }

    public static void getGoogleAdsID(final Context mContext) {

    }

    public void PushInvite(JsonCallback mJsonCallback, String ticket, String deviceId) {
        mNutsAPI.PushInvite(mJsonCallback, ticket, deviceId);
    }


    public void InviteInfo(JsonCallback mJsonCallback, String ticket) {
        mNutsAPI.InviteInfo(mJsonCallback, ticket);
    }

    public void InviteBonus(JsonCallback mJsonCallback, String ticket, int bonusLevel) {
        mNutsAPI.InviteBonus(mJsonCallback, ticket, bonusLevel);
    }


    /**
     * Created once with the first activity and kept afterwards; activities passed to later
     * getFacebookSupport calls are ignored.
     */
    private static NutsFaceBookSupport facebookSupport;

    /**
     * Replaces the shared login callback on every call, even when the cached support object is
     * returned.
     */
    public static NutsFaceBookSupport getFacebookSupport(Activity activity, NutsSDKCallback sdkCallback) {
        mNutaSDKCallback = sdkCallback;
        if (facebookSupport == null) {
            facebookSupport = new NutsFaceBookSupport(activity);
        }
        return facebookSupport;
    }


    /**
     * Runs once per stored preferences: the first call saves the "faceBookBind" marker, stores the
     * callback, sets the bind flag and opens NutsFacebookActivity. Every later call does nothing,
     * not even replacing the callback.
     */
    public static void faceBookBind(Activity activity, NutsSDKCallback sdkCallback) {
        NutsSharePrefence sharePrefence = new NutsSharePrefence(activity);
        String count = sharePrefence.loadString("faceBookBind");

        if (StringUtils.isEmptyString(count)) {
            sharePrefence.saveString("faceBookBind", "faceBookBind");
            mNutaSDKCallback = sdkCallback;
            NutsConstant.isNUtsBindFacebook = true;
            activity.startActivity(new Intent(activity, NutsFacebookActivity.class));
        }

    }

}
