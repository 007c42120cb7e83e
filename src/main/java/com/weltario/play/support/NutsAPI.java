/*
 * Builds the parameter sets for the SDK's backend requests and sends each one through
 * NutsGameUtils.HttpgetWtthdata, which hands the reply to the supplied JsonCallback. The
 * constructor reads the app id and key from the stored SDKConfig row with id "1", and the token
 * from NutsSDKConfig, once. An instance therefore keeps using the values it was created with. Each
 * method fills a fresh TreeMap, so the keys are ordered alphabetically. Most maps carry clientID,
 * token, language and a device of "Android", and several also carry a time in seconds. No method
 * returns a value; results arrive only through the callback.
 */
package com.weltario.play.support;

import android.content.Context;

import com.weltario.play.bean.SDKConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsMD5;

import java.text.ParseException;
import java.util.Map;
import java.util.TreeMap;

public class NutsAPI {
    /**
     * Copied from NutsSDKConfig in the constructor and never refreshed, so a token issued later
     * needs a new NutsAPI instance.
     */
    private String Token;
    /**
     * App id from the stored config. PushLog also sends it as gameId, and NUtsInit hashes it into
     * the mac.
     */
    private String mClientID;
    /**
     * App key from the stored config. It is used only in the NUtsInit mac and is never put into a
     * map itself.
     */
    private String mKey;
    /**
     * This default is replaced by the context's package name in the constructor.
     */
    private String packageName = "com.weltario.play";

    public NutsAPI(Context context) {
        // Depends on the config row with id "1" having been saved before any NutsAPI is created;
        // the app id and key are taken from it.
        SDKConfig config = DBManager.getInstance().getDao(SDKConfig.class).queryById("1");
        NutsLogger.d("NutsAPI:" + config.getApp_id());
        mClientID = config.getApp_id();
        mKey = config.getApp_key();
        Token = NutsSDKConfig.getToken();
        packageName = context.getPackageName();
    }

    /**
     * 推送日志接口
     */
    public void PushLog(JsonCallback jsonCallback, int userId, String logContent) throws ParseException {
        // Unlike the other calls, this one identifies the client with clientType "android" rather
        // than a device key. userId is sent as decimal text, so 42 becomes "42".
        TreeMap<String, String> map = new TreeMap();
        map.put("token", Token);
        map.put("clientID", mClientID);
        map.put("packageName", packageName);
        map.put("clientType", "android");
        map.put("userid", userId + "");
        map.put("gameId", mClientID);
        map.put("logContent", logContent);
        map.put("language", NutsSDKConfig.getLanguage());
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/pushLog.do", map, jsonCallback);

    }

    /**
     * 新开始请求的init接口
     */

    public void NUtsInit(JsonCallback jsonCallback) {
        TreeMap<String, String> map = new TreeMap();
        // The time is computed once so the same value is both sent and hashed into the mac. If the
        // two were taken separately, they could differ by a second.
        String time = loadTime() + "";
        map.put("clientID", mClientID);
        map.put("time", time);
        // The mac is the MD5 of client id, time and key joined with no separator. For example, id
        // "A", time "100" and key "K" hash the string "A100K". This request carries no token.
        map.put("mac", NutsMD5.toMD5(mClientID + time + mKey));
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/init.do", map, jsonCallback);

    }

    /**
     * 用户登陆
     */
    public void NUtsLogin(JsonCallback jsonCallback, String account, String password) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("account", account);
        // The password is sent under the key "second".
        map.put("second", password);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendSignin.do", map, jsonCallback);
    }

    /**
     * Guest login posts to the same oauth endpoint as NUtsOauthOnter, with oauthSource fixed to
     * "android" and the given id as oauthId.
     */
    public void NUtsGustLogin(JsonCallback jsonCallback, String id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("oauthSource", "android");
        map.put("oauthId", id);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/oauth.do", map, jsonCallback);
    }

    /**
     * 发送验证码
     */
    public void NUtsBindEmialCode(JsonCallback jsonCallback, String ticket, String email) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("ticket", ticket);
        map.put("email", email);
        // Seconds from loadTime, taken at the moment the request is built.
        map.put("time", "" + loadTime());
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendBindEmail.do", map, jsonCallback);
    }

    /**
     * 绑定邮箱
     */
    public void NUtsBindEmial(JsonCallback jsonCallback, String ticket, String email, String code) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("ticket", ticket);
        map.put("email", email);
        map.put("code", code);
        map.put("time", "" + loadTime());
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendVerifyEmailByCode.do", map, jsonCallback);
    }

    /**
     * 第三方登陆
     */
    public void NUtsOauthOnter(JsonCallback jsonCallback, String oauthId, String type) {
        // The caller's type string becomes oauthSource unchanged, so it must match a source name
        // the endpoint accepts.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("oauthSource", type);
        map.put("oauthId", oauthId);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/oauth.do", map, jsonCallback);
    }

    /**
     * 邮箱绑定接口
     */
    public void NutsGuestBind(JsonCallback jsonCallback, String oauthId, String passwd, String account, String oauthSource) {

        // This builds the same keys and posts to the same endpoint as NutsFacebookBind, so the two
        // methods send identical requests for identical arguments.
        String time = loadTime() + "";
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("oauthSource", oauthSource);
        map.put("oauthId", oauthId);
        map.put("time", time);
        map.put("passwd", passwd);
        map.put("account", account);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/thirdBindAccount.do", map, jsonCallback);

    }

    /**
     * facebook第三方绑定
     */
    public void NutsFacebookBind(JsonCallback jsonCallback, String oauthId, String passwd, String account, String oauthSource) {
        String timestamp = loadTime() + "";
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("oauthSource", oauthSource);
        map.put("oauthId", oauthId);
        map.put("time", timestamp);
        map.put("passwd", passwd);
        map.put("account", account);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/thirdBindAccount.do", map, jsonCallback);
    }

    /**
     * 绑定出了Facebook以外的第三方
     */
    public void NutsBindFacebook(JsonCallback jsonCallback, String oauthId, String ticket, String oauthSource) {

        // Unlike the two bind methods above, this one identifies the user by ticket rather than
        // account and password, and it posts to the account-binds-third endpoint.
        String time = loadTime() + "";
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("oauthSource", oauthSource);
        map.put("oauthId", oauthId);
        map.put("time", time);
        map.put("ticket", ticket);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/accountBindThird.do", map, jsonCallback);
    }

    /**
     * 越南渠道邮箱第三方绑定
     */
    public void NutsEmailBind(JsonCallback jsonCallback, String clientID, String token, String ticket, String email, int code) {

        // The only method that takes clientID and token as arguments instead of using the stored
        // fields. It posts to the Vietnam path and sends the int code as decimal text.
        String time = loadTime() + "";
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", clientID);
        map.put("token", token);
        map.put("ticket", ticket);
        map.put("email", email);
        map.put("time", time);
        map.put("code", code + "");
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/VietnamSDK/backendVerifyEmailByCode.do", map, jsonCallback);

    }

    /**
     * 注册接口
     */
    public void NutsSignUp(JsonCallback jsonCallback, String account, String password, String email) {
        // Same keys as NUtsLogin, with the password under "second", sent to the signup endpoint.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("account", account);
        map.put("second", password);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendSignup.do", map, jsonCallback);
    }

    /**
     * 获取后台商品列表
     */
    public void thirdProductList(JsonCallback jsonCallback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/thirdProductList.do", map, jsonCallback);
    }

    /**
     * 用户余额
     */
    public void NutsUserBalance(JsonCallback jsonCallback, String ticket) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("ticket", ticket);
        map.put("time", "" + loadTime());
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/balance.do", map, jsonCallback);
    }

    /**
     * 越南儿渠道充值
     */
    public void NutsVietnamRecharge(JsonCallback jsonCallback, String ticket, String serverCode, String cardtype,
                                    String cardno, String cardpass, String gameExt, int perpareValue, String rerencesId) {
        // The card fields are passed through as given. perpareValue is sent as text under the key
        // "prepareValue", and rerencesId under "referenceId".
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("ticket", ticket);
        map.put("serverCode", serverCode);
        map.put("cardtype", cardtype);
        map.put("cardno", cardno);
        map.put("cardpass", cardpass);
        map.put("gameExt", gameExt);
        map.put("prepareValue", perpareValue + "");
        map.put("referenceId", rerencesId);
        map.put("time", loadTime() + "");
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/pay.do", map, jsonCallback);
    }


    /**
     * 用户账号是否存在接口
     */
    public void backendaccountexist(JsonCallback callback, String email) {
        // One of the few calls without a language key. The email argument is sent under "account".
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("account", email);
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendAccountExist.do", map, callback);
    }


    /**
     * 游客登陆接口
     */
    public void getGuestInfo(JsonCallback loginCallback, String ticket, String oauthId, String oauthSource) {
        // Looks up the account for a ticket together with an oauth source and id, posting to the
        // oauthAccount endpoint.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("ticket", ticket);
        map.put("oauthSource", oauthSource);
        map.put("oauthId", oauthId);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/oauthAccount.do", map, loginCallback);
    }

    /**
     * 获取商品信息
     */
    public void getProductInfo(JsonCallback jsonCallback, String ticket, String refuerId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        // The ticket is sent only when it is longer than 8 characters. A null, empty or short
        // value such as "abc" leaves the key out entirely rather than sending it empty.
        if (ticket != null && ticket.length() > 8) {
            map.put("ticket", ticket);
        }
        map.put("referenceId", refuerId);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/productInfo.do", map, jsonCallback);
    }


    /**
     * 谷歌订单确认
     */
    public void getapplyGoogleIap(JsonCallback jsonCallback, String ticket, String refuerId, String serverCode, String gameExt) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        // Same ticket rule as the product info request.
        if (ticket != null && ticket.length() > 8) {
            map.put("ticket", ticket);
        }
        map.put("referenceId", refuerId);
        map.put("serverCode", serverCode);
        map.put("gameExt", gameExt);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/applyGoogleIap.do", map, jsonCallback);
    }
    /**
     * 谷歌订单确认
     */

    public void NotifyGoogle(JsonCallback jsonCallback, String object) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        // The purchase payload goes as one string under "Purchase", with a capital P. This call
        // uses the Pay/Notify path rather than SDKV2.
        map.put("Purchase", object);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/Pay/Notify/googleiap.do", map, jsonCallback);
    }

    /**
     * Invite好友
     */
    public void PushInvite(JsonCallback callback, String ticket, String email) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        // The receiver address is sent under the key "receiver", alongside the inviting user's
        // ticket.
        map.put("ticket", ticket);
        map.put("receiver", email);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/pushInvite.do", map, callback);

    }

    /**
     * 邀请信息
     */
    public void InviteInfo(JsonCallback callback, String ticket) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("ticket", ticket);
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/inviteInfo.do", map, callback);
    }

    /**
     * 发送邀请码
     */
    public void InviteBonus(JsonCallback callback, String ticket, int code) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("ticket", ticket);
        // The int argument is sent as text under "bonusLevel".
        map.put("bonusLevel", code + "");
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/inviteBonus.do", map, callback);
    }

    /**
     * 向邮箱发送重置密码验证码
     */
    public void backendResetPasswordEmailSend(JsonCallback callback, String email) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("email", email);
        // Only the email and a time identify the reset request; no ticket is needed.
        map.put("time", "" + loadTime());
        map.put("language", NutsSDKConfig.getLanguage());
        map.put("device", "Android");
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendResetPasswordEmailSend.do", map, callback);
    }

    /**
     * 重置邮箱密码
     */
    public void backendResetPasswordByCode(JsonCallback jsonCallback, String email, String code, String password) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("clientID", mClientID);
        map.put("token", Token);
        map.put("email", email);
        map.put("code", code);
        // The password goes under the key "secound", spelled differently from the "second" key
        // used by login and signup. This call also has no device entry.
        map.put("secound", password);
        map.put("time", "" + loadTime());
        map.put("language", NutsSDKConfig.getLanguage());
        NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendResetPasswordByCode.do", map, jsonCallback);
    }


    /**
     * 加载时间戳
     */
    private static long loadTime() {
        // Whole Unix seconds, with integer division dropping the milliseconds; for example,
        // 1234567 ms gives 1234.
        return System.currentTimeMillis() / 1000;
    }

}
