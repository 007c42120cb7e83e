package com.weltario.play.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.support.NutsTracking;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers for the SDK: HTTP, input checks, dialogs, toasts and screens. getInstance is only
 * used to reach StringToBaen.
 */
public class NutsGameUtils {

    private static NutsGameUtils mNutsGameUtils;
    /**
     * One loading dialog at a time: showProgrssDialog replaces it and hideProgressDialog clears
     * it.
     */
    private static NutsProgrssDialog progrssDialog;

    /**
     * Anchored: "ab c", 3 or 21 characters fail, and "123@facebook" fails on the @.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * + rather than *, so an empty code fails; there is no length limit.
     */
    private static final Pattern CODE = Pattern.compile("^[A-Za-z0-9]+$");

    public static NutsGameUtils getInstance() {
        if (mNutsGameUtils == null) {
            mNutsGameUtils = new NutsGameUtils();
        }
        return mNutsGameUtils;
    }

    /**
     * Parses a JSON reply into clazz; null for a null, empty or unparsable reply.
     */
    public <T> T StringToBaen(String json, Class<T> clazz) {
        try {
            // A new Gson per call; any parse or type error is logged at debug level only.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            Log.d("StringToBaen", e.toString());
            return null;
        }
    }

    /**
     * GET with the map as query parameters; null values are left out. The callback runs on the
     * main thread.
     */
    public static void HttpgetWtthdata(String url, Map<String, String> map, JsonCallback callback) {
        RequestParams params = new RequestParams(serverUrl(url));
        // map must not be null; an empty map sends the URL with no parameters.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().get(params, new HttpCallback(callback));
    }

    /**
     * POST with the map as form data; null values are left out. The callback runs on the main
     * thread.
     */
    public static void HttpgetPost(String url, Map<String, String> map, JsonCallback callback) {
        RequestParams params = new RequestParams(serverUrl(url));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().post(params, new HttpCallback(callback));
    }

    /**
     * With the system property nuts.server set (e.g. http://127.0.0.1:8123), the request goes
     * there in place of the URL's scheme and host; path and query stay.
     */
    private static String serverUrl(String url) {
        // Read on every request, so setting or clearing the property takes effect on the next
        // call.
        String server = System.getProperty("nuts.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        // A URL with nothing after the host maps to the bare server.
        return path < 0 ? server : server + url.substring(path);
    }

    /**
     * Hands the xUtils result to the JsonCallback: the body to onSuccess, a network or HTTP error
     * to onFailure, each once.
     */
    private static class HttpCallback implements Callback.CommonCallback<String> {
        private JsonCallback callback;

        HttpCallback(JsonCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // isOnCallback: the error came out of our own onSuccess, which already ran
            if (isOnCallback) {
                // Not passed to onFailure, so the JsonCallback never gets both results for one
                // request.
                Log.e("NutsGameUtils", "callback error", ex);
                return;
            }
            // xUtils can report an Error, which is wrapped to fit onFailure's Exception parameter.
            callback.onFailure(ex instanceof Exception ? (Exception) ex : new Exception(ex));
        }

        /**
         * A cancelled request reaches neither onSuccess nor onFailure.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Account: 4-20 letters, digits or underscores. Also tells a real account from a server name
     * such as "123@facebook".
     */
    public static boolean matchAccount(Context context, String account) {
        // A null account fails like a badly formed one.
        if (account != null && ACCOUNT.matcher(account).matches()) {
            return true;
        }
        // Each failed check shows its own toast, so callers only need to stop.
        NutsToast.getInstence().ToastShow(context, NutsLangConfig.getInstance().findMessage("account_format_err"), 3);
        return false;
    }

    /**
     * Registration uses the same rule as login.
     */
    public static boolean matchAccountReg(Context context, String account) {
        return matchAccount(context, account);
    }

    /**
     * Password: 6-20 characters.
     */
    public static boolean matchPw(Context context, String pw) {
        // Any characters count, spaces included; length is in UTF-16 chars.
        if (pw != null && pw.length() >= 6 && pw.length() <= 20) {
            return true;
        }
        NutsToast.getInstence().ToastShow(context, NutsLangConfig.getInstance().findMessage("pw_format_err"), 3);
        return false;
    }

    /**
     * Registration uses the same rule as login.
     */
    public static boolean matchPwReg(Context context, String pw) {
        return matchPw(context, pw);
    }

    public static boolean matchEmail(Context context, String email) {
        if (email != null && EMAIL.matcher(email).matches()) {
            return true;
        }
        NutsToast.getInstence().ToastShow(context, NutsLangConfig.getInstance().findMessage("email_format_err"), 3);
        return false;
    }

    /**
     * Verification code: letters and digits, not empty.
     */
    public static boolean matchCode(Context context, String code) {
        if (code != null && CODE.matcher(code).matches()) {
            return true;
        }
        NutsToast.getInstence().ToastShow(context, NutsLangConfig.getInstance().findMessage("code_format_err"), 3);
        return false;
    }

    /**
     * Shows the one loading dialog with the text of the last message; flag = cancelable.
     */
    public static void showProgrssDialog(Activity act, boolean flag) {
        // The old dialog is closed first, so only one is on screen and held in the static field.
        hideProgressDialog();
        progrssDialog = NutsProgrssDialog.createProgrssDialog(act);
        progrssDialog.setCancelable(flag);
        progrssDialog.show();
    }

    /**
     * Shows the one loading dialog with message, replacing any dialog still showing; flag =
     * cancelable.
     */
    public static void showProgrssDialog(Activity act, boolean flag, String message) {
        hideProgressDialog();
        progrssDialog = NutsProgrssDialog.createProgrssDialog(act, message);
        progrssDialog.setCancelable(flag);
        progrssDialog.show();
    }

    /**
     * Closes the loading dialog if one is showing; its activity may already be gone.
     */
    public static void hideProgressDialog() {
        if (progrssDialog == null) {
            return;
        }
        try {
            if (progrssDialog.isShowing()) {
                progrssDialog.dismiss();
            }
        } catch (Exception e) {
            // the window went away with its activity
            Log.d("hideProgressDialog", e.toString());
        }
        // Cleared even when dismiss threw, so a dialog of a dead activity is not kept.
        progrssDialog = null;
    }

    /**
     * One-button message: callback gets true from the button, false from a tap outside it.
     */
    public static void showInfoDialog(Activity act, String message, String button, NutsDialogInfoCallback callback) {
        NutsInfoDialog dialog = new NutsInfoDialog(act, message, button, true);
        dialog.setCallback(callback);
        dialog.showDialog(act.getWindow().getDecorView());
    }

    /**
     * Error toast for a server status code (NutsConstant.status_*).
     */
    public static void showServiceInfo(Context context, int code) {
        // E.g. code -3 looks up "status_-3".
        String key = "status_" + code;
        String message = NutsLangConfig.getInstance().findMessage(key);
        // findMessage echoes unknown keys, so equality means there is no text for this code.
        if (message.equals(key)) {
            message = NutsLangConfig.getInstance().findMessage("nuts_service_err");
        }
        NutsToast.getInstence().ToastShow(context, message, 4);
    }

    public static void showLoginActivity(Activity act) {
        act.startActivity(new Intent(act, NutsLoginActivity.class));
    }

    /**
     * @param type "NUTS_USER_BIND" (bind a guest) or "ACCOUNT_LIST"
     */
    public static void showBind(Activity act, String type) {
        Intent intent = new Intent(act, NutsLoginActivity.class);
        // The extra key is always "NUTS_USER_BIND"; type is its value.
        intent.putExtra("NUTS_USER_BIND", type);
        act.startActivity(intent);
    }

    /**
     * No title and full screen; call before setContentView.
     */
    public static void FullScreen(Activity act) {
        // requestWindowFeature throws once content is set, hence the order.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Last step of SDKInitialize: records the phone's language next to the game's.
     */
    public static void initLanguage(Context context) {
        // The context is not read; Locale.toString gives forms like en_US, or en with no country.
        NutsSDKConfig.setPhoneLanguage(Locale.getDefault().toString());
    }

    /**
     * Reports a first-run step (1 init done, 2 login screen, 3 login done). After step 3
     * "CheckInit" is written, so NutsGameSDK.CheckInit stops calling here.
     */
    public static void savaSDKEnentInto(Context context, int status) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("NutsSDKEvent", status);
        AppsFlyerLib.getInstance().trackEvent(context, "NutsSDKEvent", eventValue);
        // Only step 3 writes the flag, so steps 1 and 2 can be reported again on later launches
        // until a login completes.
        if (status == 3) {
            new NutsSharePrefence(context).saveString("CheckInit", "CheckInit");
        }
    }

    /**
     * After a login: sends the login type (typed in, or the saved account) for this user and
     * machine. Track_Login is sent by the callers.
     */
    public static void trackingAgain(boolean isLogin, Activity act, int userId) {
        TrackingBean trackingBean = new TrackingBean();
        trackingBean.setActionId(UUID.randomUUID().toString());
        // Seconds since the epoch, not milliseconds.
        trackingBean.setTime(System.currentTimeMillis() / 1000);
        // The same installation id for every login from this install.
        trackingBean.setMachineId(Installations.id(act));
        trackingBean.setUserid(userId);
        trackingBean.setTrackData(isLogin ? "login" : "autoLogin");
        trackingBean.setAction(NutsTracking.Track_LoginType);
        NutsTracking.tracking(trackingBean);
    }

    /**
     * Application meta-data value for key, null when there is none.
     */
    public static String getMeta(Context context, String key) {
        try {
            // Numbers and booleans in meta-data come back through String.valueOf, e.g. an integer
            // 5 as "5".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            Log.d("getMeta", e.toString());
        }
        return null;
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes.
     */
    public static String getSha1(String str) {
        try {
            // SHA-1 and UTF-8 are always available, so the catch mostly wraps checked exceptions;
            // a null str also ends in the RuntimeException.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // 40 hex characters in all: 20 bytes of two digits each, e.g. byte -1 as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
