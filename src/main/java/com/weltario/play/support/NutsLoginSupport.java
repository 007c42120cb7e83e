/*
 * Signs users in by account and password, as guests, or through Google or Facebook, and turns a
 * successful server reply into a stored session. Each entry point shows a progress dialog, sends a
 * request through the NutsGameSDK singleton and parses the JSON reply into a LoginBean. Guest,
 * Google and Facebook paths first trade an id for a ticket, then getInfo fetches the account
 * record to choose a user type. Successful logins end in runLogin, which fills the shared
 * userConfig row, saves it, calls the SDK login callback, sends tracking events and may close the
 * activity. The Facebook bind case instead hands name and id to the registered FacebookInfo
 * callback.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.GuestUserBean;
import com.weltario.play.bean.LoginBean;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.core.NutsGoogleSupport;
import com.weltario.play.db.DBManager;
import com.weltario.play.fragment.NutsUserFragment;
import com.weltario.play.utils.Installations;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class NutsLoginSupport {
    private Activity mActivity;
    private boolean isAccoutList;
    /**
     * Receives the Facebook name and id when NutsConstant.isNUtsBindFacebook is set, in place of a
     * login; it is assigned through setFacebookInfoCallback.
     */
    private NutsUserFragment.FacebookInfo mFacebookCallback;
    /**
     * When true, runLogin leaves the calling activity open; only the two-argument constructor can
     * set it.
     */
    private boolean mIsFinish;
    boolean googleLoginAgain=false;
    public NutsLoginSupport(Activity activity) {
        mActivity=activity;

        // Loads the single stored user row, which uses the fixed id "1"; if there is none, a new
        // object with that id is made so that the newOrUpdate in runLogin always targets that same
        // row.
        userConfig =  DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if (userConfig==null){
            userConfig = new UserConfig();
            userConfig.setId("1");
        }
    }
    

    /**
     * Same setup as the one-argument constructor; passing finish as true keeps the activity open
     * after a successful login.
     */
    public NutsLoginSupport(Activity activity, boolean finish) {
        mActivity=activity;
        mIsFinish=finish;


        userConfig =  DBManager.getInstance().getDao(UserConfig.class).queryById("1");
        if (userConfig==null){
            userConfig = new UserConfig();
            userConfig.setId("1");
        }
    }
    /**
     * Session record shared by getInfo, runLogin, setUserData and initNutsAutologin; changes stay
     * in memory until runLogin writes it to the database.
     */
    private UserConfig userConfig;

    /**
     * The dialog stays up across the Google sign-in, the ticket exchange and the getInfo lookup;
     * getInfo hides it once a reply arrives, and each failure callback hides it.
     */
    public void GoogleLogin(){
        NutsGameUtils.showProgrssDialog(mActivity,true,NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining"));
        NutsGameSDK.getGoogleSupport(mActivity).startConnect(new NutsGoogleSupport.GoogleSignInResultLogin() {
            @Override
            public void onSucess(final String id, String name, String email) {
                Log.i("GoogleCallback","---:"+id+"---:"+name+"---:"+email);
                // Releases the SDK's held Google support object as soon as sign-in returns, before
                // the server exchange starts.
                NutsGameSDK.setGoogleSupportNull();
                // Trades the Google id for a ticket, with "google" as the source; getInfo later
                // uses that same source to pick the user type.
                NutsGameSDK.getInstance().NUtsOauthOnter(new JsonCallback() {
                    @Override
                    public void onSuccess(String json) {
                        LoginBean bean = NutsGameUtils.getInstance().StringToBaen(json,LoginBean.class);
                        // Code 1 means success, and any other code is shown to the user through
                        // showServiceInfo; a success reply with null data is ignored.
                        if (bean.getCode()==1){
                            if (bean.getData()!=null){
                                NutsGameUtils.showProgrssDialog(mActivity,true,"loadings...");
                                getInfo(bean.getData().getTicket(),id,null,bean,"google");
                            }
                        }else {
                            NutsGameUtils.showServiceInfo(mActivity,bean.getCode());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        NutsGameUtils.hideProgressDialog();
                    }
                },id,"google");
            }

            @Override
            public void onFailed() {
                NutsGameUtils.hideProgressDialog();
            }
        });
    }
    /**
     * Both account and password are checked locally by matchAccount and matchPw, and no request is
     * sent unless both pass.
     */
    public void NutsLogin(final String userName, String pw){

        if (NutsGameUtils.matchAccount(mActivity,userName)){
            // A null password starts no login; when loginWithVI is set, the current activity is
            // closed and the login screen is opened again.
            if (pw==null){
                if (NutsConstant.loginWithVI){
                    mActivity.finish();
                    NutsGameUtils.showLoginActivity(mActivity);
                }
                return;
            }
            Log.d("NutsLogin",""+ NutsGameUtils.matchPw(mActivity,pw));
            if (NutsGameUtils.matchPw(mActivity,pw)){
                NutsGameUtils.showProgrssDialog(mActivity,true,NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining"));
                NutsGameSDK.getInstance().Login(new JsonCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // An empty reply is dropped before it is parsed or the dialog is hidden.
                        if (StringUtils.isEmptyString(json))return;
                        LoginBean bean = NutsGameUtils.getInstance().StringToBaen(json, LoginBean.class);
                        NutsGameUtils.hideProgressDialog();
                        if (bean.getCode() == 1) {
                            if (bean.getData() != null) {
                                // Account logins skip the getInfo lookup and go straight to
                                // runLogin with the typed name and password, so setUserData stores
                                // both.
                                runLogin(bean,userName,pw,"NUTS_USER_NUTS",null);

                            }
                        } else {
                            NutsGameUtils.showServiceInfo(mActivity,bean.getCode());
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        NutsGameUtils.hideProgressDialog();
                    }
                },userName,pw);
            }

        }

    }

    /**
     * Validates account and password together, then completes through runLogin as an account login
     * on code 1 with data, whatever reg holds.
     */
    public void NutsLogin(final String userName, final String pw,final String reg){
        if (NutsGameUtils.matchAccount(mActivity,userName)&&NutsGameUtils.matchPw(mActivity,pw)){
            NutsGameUtils.showProgrssDialog(mActivity,true,NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining"));
            NutsGameSDK.getInstance().Login(new JsonCallback() {
                @Override
                public void onSuccess(String json) {
                    if (StringUtils.isEmptyString(json))return;
                    LoginBean bean = NutsGameUtils.getInstance().StringToBaen(json,LoginBean.class);
                    NutsGameUtils.hideProgressDialog();
                    if (bean.getCode()==1){
                         if (bean.getData()!=null){
                             if (!reg.equals("register")) {
                                     runLogin(bean, userName, pw, "NUTS_USER_NUTS", null);
                             }else {
                                 runLogin(bean, userName, pw, "NUTS_USER_NUTS", null);
                             }
                        }
                    }else {
                        NutsGameUtils.showServiceInfo(mActivity,bean.getCode());
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    NutsGameUtils.hideProgressDialog();
                }
            },userName,pw);
        }
    }
    /**
     * When isLogin is true and the password matches, this defers to the two-argument NutsLogin;
     * otherwise it sends the request here, and on a network failure it also shows a service-error
     * toast and logs an AppsFlyer event.
     */
    public void NutsLogin(final String userName, String pw, boolean isLogin){
        if (NutsGameUtils.matchAccount(mActivity,userName)){
            if (isLogin){
                if (NutsGameUtils.matchPw(mActivity,pw)){
                    NutsLogin(userName,pw);
                }
            }else {
                if (NutsGameUtils.matchPw(mActivity,pw)){
                    NutsGameUtils.showProgrssDialog(mActivity,true,NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining"));
                    NutsGameSDK.getInstance().Login(new JsonCallback() {
                        @Override
                        public void onSuccess(String json) {
                            if (StringUtils.isEmptyString(json))return;
                            LoginBean bean = NutsGameUtils.getInstance().StringToBaen(json,LoginBean.class);
                            NutsGameUtils.hideProgressDialog();
                            if (bean.getCode()==1){
                                if (bean.getData()!=null){
                                    runLogin(bean,userName,pw,"NUTS_USER_NUTS",null);
                                }
                            }else {
                                NutsGameUtils.showServiceInfo(mActivity,bean.getCode());
                            }
                        }
                        @Override
                        public void onFailure(Exception e) {
                            NutsGameUtils.hideProgressDialog();
                            NutsToast.getInstence().ToastShow(mActivity,NutsLangConfig.getInstance().findMessage("nuts_service_err"),4);

                            // The event carries one fixed key and value, so it records only that a
                            // failure happened.
                            Map<String, Object> userParams = new HashMap<String, Object>();
                            userParams.put("NutsLoginFial", "NutsLoginFial");
                            AppsFlyerLib.getInstance().trackEvent(mActivity, "NutsLoginFial", userParams);

                        }
                    },userName,pw);
                }
            }


        }
    }

    /**
     * Must be set before a Facebook login runs in bind mode, because that path calls it without
     * checking for null.
     */
    public void setFacebookInfoCallback(NutsUserFragment.FacebookInfo facebookInfo) {
        mFacebookCallback=facebookInfo;
    }

    /**
     * An existing, unexpired access token is reused by calling fblogincb.onSuccess directly with a
     * LoginResult built from it; otherwise fblogincb is registered and the Facebook dialog asks
     * for public_profile and user_friends. The interactive path finishes only when the caller
     * forwards activity results to the same CallbackManager.
     */
    public void NutsFacebokLogin(CallbackManager callbackManager) {


        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()){
            LoginManager instance = LoginManager.getInstance();
            instance.registerCallback(callbackManager, fblogincb);
            instance.logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
        }else {
            // Only the token-reuse path shows the dialog here.
            NutsGameUtils.showProgrssDialog(mActivity,true,NutsLangConfig.getInstance().findMessage("nutsplay_viewstring_signining"));
            fblogincb.onSuccess(new LoginResult(accessToken, accessToken.getPermissions(), accessToken.getDeclinedPermissions()));
        }
    }

    /**
     * Shared Facebook result handler. Cancel and error both clear the faceBookBind preference and
     * reset the bind flag, so the next attempt runs as a normal sign-in.
     */
    private FacebookCallback<LoginResult> fblogincb = new FacebookCallback<LoginResult>() {


        // Reached from both the Facebook SDK and NutsFacebokLogin; the profile request uses the
        // current access token rather than the token inside result.
        @Override
        public void onSuccess(LoginResult result) {
            if (result != null) {
                Log.d("TAG:", AccessToken.getCurrentAccessToken().getUserId());
                // Requests the user's own profile; the reply arrives later in onCompleted on the
                // Graph callback.
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {
                                // faceBookBind is cleared on every completed profile request,
                                // before the response is checked.
                                new NutsSharePrefence(mActivity).saveString("faceBookBind","");
                                // A missing or empty profile stops here, with nothing stored and
                                // no login.
                                if (object == null || object.length() == 0) {
                                    return;
                                }


                                String id;
                                String name;
                                String email = "";
                                try {
                                    // getString throws when id or name is missing; the catch below
                                    // only logs, so nothing is stored and no login follows. Email
                                    // is optional and stays "" when absent.
                                    id = object.getString("id");
                                    name = object.getString("name");
                                    if (object.has("email")) {
                                        email = object.getString("email");
                                    }
                                    Log.d("onCompleted", "onCompleted: " + email + name);
                                    // Profile data goes into the single FacebookConfig row with id
                                    // "1", which is created on first use.
                                    FacebookConfig facebookConfig = DBManager.getInstance().getDao(FacebookConfig.class).queryById("1");
                                    if (facebookConfig==null){
                                        facebookConfig = new FacebookConfig();
                                        facebookConfig.setId("1");
                                    }
                                    facebookConfig.setFacebookEmail(email);
                                    facebookConfig.setFacebookUserid(id);
                                    facebookConfig.setFacebookName(name);
                                    NutsLogger.d("TAG:"+email+id+name);
                                    DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(facebookConfig);
                                    NutsLogger.d("TAG:"+DBManager.getInstance().getDao(FacebookConfig.class).queryById("1").toString());


                                    // Bind mode passes name and id to the registered callback
                                    // instead of logging in; otherwise the Facebook id is traded
                                    // for a ticket with source "facebook" and resolved through
                                    // getInfo.
                                    if (NutsConstant.isNUtsBindFacebook  ){
                                        NutsGameUtils.hideProgressDialog();
                                        mFacebookCallback.info(name,id);
                                    }else {
                                        NutsGameSDK.getInstance().NUtsOauthOnter(new JsonCallback() {
                                            @Override
                                            public void onSuccess(String json) {
                                                LoginBean bean = NutsGameUtils.getInstance().StringToBaen(json,LoginBean.class);
                                                if (bean.getCode()==1){
                                                    if (bean.getData()!=null){
                                                        getInfo(bean.getData().getTicket(),id,null,bean,"facebook");
                                                    }
                                                }else {
                                                    NutsGameUtils.showServiceInfo(mActivity,bean.getCode());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Exception e) {
                                                NutsGameUtils.hideProgressDialog();
                                            }
                                        },id,"facebook");
                                    }
                                } catch (Exception e) {
                                    Log.d("facebook:", e.toString());
                                }
                            }
                        });
                // Sends the profile request off the calling thread; this method returns at once.
                request.executeAsync();
            }
        }

        @Override
        public void onCancel() {
            new NutsSharePrefence(mActivity).saveString("faceBookBind","");
            NutsConstant.isNUtsBindFacebook = false;
            NutsLogger.d("Facebook:onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            new NutsSharePrefence(mActivity).saveString("faceBookBind","");
            NutsConstant.isNUtsBindFacebook = false;
            NutsLogger.d("Facebook:onError--->",error.toString());
        }
    };

    /**
     * Guest login keyed by a device uuid. The reply's ticket and the same uuid go to getInfo with
     * source "android", which decides whether the account is still a guest or has since been
     * bound.
     */
    public void NutsGuestLogin(final String uuid,boolean isAccoutList) {
        this.isAccoutList=isAccoutList;
        NutsGameUtils.showProgrssDialog(mActivity,true,NutsLangConfig.getInstance().findMessage("guestlogin")+"...");
        NutsGameSDK.getInstance().GuestLogin(new JsonCallback() {
            @Override
            public void onSuccess(String json) {
                if (StringUtils.isEmptyString(json))return;
                LoginBean bean = NutsGameUtils.getInstance().StringToBaen(json,LoginBean.class);
                if (bean.getCode()==1){
                    if (bean.getData()!=null){
                        getInfo(bean.getData().getTicket(),uuid,null,bean,"android");
                    }

                }else {
                    NutsGameUtils.showServiceInfo(mActivity,bean.getCode());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure a service-error toast is shown and a NutsGuestLoginFial event is sent
                // to AppsFlyer.
                NutsToast.getInstence().ToastShow(mActivity,NutsLangConfig.getInstance().findMessage("nuts_service_err"),4);
                NutsGameUtils.hideProgressDialog();

                Map<String, Object> userParams = new HashMap<String, Object>();
                userParams.put("NutsGuestLoginFial", "NutsGuestLoginFial");
                AppsFlyerLib.getInstance().trackEvent(mActivity, "NutsGuestLoginFial", userParams);

            }
        },uuid);
    }
    /**
     * Guest login with isAccoutList false.
     */
    public void NutsGuestLogin(final String uuid) {
        NutsGuestLogin(uuid,false);
    }

    /**
     * 参数2 是uuid  google 和facebook中的id
     * @param ticket
     * @param id
     * @param pw
     * @param loginBean
     * @param oauth_source
     */
    private void getInfo(String ticket,final String id, final String pw, final LoginBean loginBean, final String oauth_source) {

        // Hides the dialog as soon as a non-empty reply arrives, before the result code is
        // checked.
        NutsGameSDK.getInstance().GuestInfo(new JsonCallback() {
            @Override
            public void onSuccess(String json) {
                if (StringUtils.isEmptyString(json))return;
                GuestUserBean  guestInfoBean = NutsGameUtils.getInstance().StringToBaen(json,GuestUserBean.class);
                NutsGameUtils.hideProgressDialog();
                if (guestInfoBean.getCode()==1){
                    if (guestInfoBean.getData()!=null){
                        // Only records that carry an account name go on; the record's id is copied
                        // into userConfig and NutsSDKConfig before the type is chosen.
                        if (guestInfoBean.getData().getAccount()!=null){
                            userConfig.setUserID(guestInfoBean.getData().getId());
                            NutsSDKConfig.setUserid(guestInfoBean.getData().getId());
                            // An account ending in "@" plus the source, such as "x@facebook",
                            // counts as an unbound third-party or guest account, and
                            // NutsSDKConfig's Facebook-bind flag is set for every source in this
                            // branch.
                            if (guestInfoBean.getData().getAccount().endsWith("@"+oauth_source)){
                                NutsSDKConfig.setIsFacebookBind(true);
                                if (oauth_source.equals("facebook")){
                                    NutsLogger.d("getInfo:未绑定的Facebook账户");
                                    runLogin(loginBean,null,null,"NUTS_USER_FACEBOOK",guestInfoBean.getData().getEmail());

                                }else if (oauth_source.equals("google")){
                                    NutsLogger.d("getInfo:未绑定的google账户");
                                    runLogin(loginBean,null,null,"NUTS_USER_GOOGLE",guestInfoBean.getData().getEmail());
                                }else if (oauth_source.equals("android")){
                                    // For guests, account length decides the type: "abc@android"
                                    // (11 characters) is at most 30 and logs in as an account with
                                    // oauthId as the user name, while anything longer stays a
                                    // guest.
                                    if (guestInfoBean.getData().getAccount().length()<=30){
                                        NutsLogger.d("getInfo:第三方账户已经绑定");
                                        runLogin(loginBean,guestInfoBean.getData().getOauthId(),pw,"NUTS_USER_NUTS",guestInfoBean.getData().getEmail());
                                    }else {
                                        Log.d("getInfo:","未绑定的游客账户");
                                        runLogin(loginBean,null,null,"NUTS_USER_GUEST",guestInfoBean.getData().getEmail());
                                    }
                                }else {
                                    NutsLogger.d("getInfo:第三方账户已经绑定");
                                    runLogin(loginBean,guestInfoBean.getData().getOauthId(),pw,"NUTS_USER_NUTS",guestInfoBean.getData().getEmail());
                                }
                            }else {
                                // When the account lacks the "@source" suffix, a name that fails
                                // the local account-format check is mapped by its stored
                                // oauthSource to Facebook or Google, and any other source gives no
                                // login. A name that passes logs in as an account under that name.
                                if (!NutsGameUtils.matchAccount(mActivity,guestInfoBean.getData().getAccount())){
                                    if (guestInfoBean.getData().getOauthSource().equals("facebook")){
                                        runLogin(loginBean,null,pw,"NUTS_USER_FACEBOOK",guestInfoBean.getData().getEmail());
                                    }else if (guestInfoBean.getData().getOauthSource().equals("google")){
                                        runLogin(loginBean,null,pw,"NUTS_USER_GOOGLE",guestInfoBean.getData().getEmail());
                                    }
                                }else {
                                    if (NutsGameUtils.matchAccount(mActivity,guestInfoBean.getData().getAccount())){
                                        runLogin(loginBean,guestInfoBean.getData().getAccount(),pw,"NUTS_USER_NUTS",guestInfoBean.getData().getEmail());
                                    }
                                }
                            }
                        }
                    }

                }else {
                    NutsGameUtils.showServiceInfo(mActivity,guestInfoBean.getCode());
                }

            }

            @Override
            public void onFailure(Exception e) {
                NutsGameUtils.hideProgressDialog();
            }
        },ticket,id,oauth_source);
    }

    private void runLogin(LoginBean bean,String userName,String pw,String userType,String email) {
        // Runs the SDK init check before any session state is written.
        NutsGameSDK.CheckInit(mActivity,3);

        // userType must be one of the four NUTS_USER_* strings; each sets its own login flag and
        // fills userConfig through setUserData, and only the account type also overwrites the
        // stored user id from the login reply.
        if (userType.equals("NUTS_USER_GUEST")){
            userConfig.setGuestLogin("NUTS_USER_GUEST");
            setUserData(null,null,bean.getData().getUserid(),bean.getData().getTicket(),userType,email);
        }
        if (userType.equals("NUTS_USER_GOOGLE")){
            userConfig.setGuestLogin("NUTS_USER_GOOGLE");
            setUserData(null,null,bean.getData().getUserid(),bean.getData().getTicket(),userType,email);
        }
        if (userType.equals("NUTS_USER_NUTS")){
            userConfig.setUserID(bean.getData().getUserid());
            NutsSDKConfig.setUserid(bean.getData().getUserid());

            userConfig.setNutsLogin("NUTS_USER_NUTS");
            setUserData(userName,pw,bean.getData().getUserid(),bean.getData().getTicket(),userType,email);
        }
        if (userType.equals("NUTS_USER_FACEBOOK")){
            userConfig.setFacebookLogin("NUTS_USER_FACEBOOK");
            setUserData(null,null,bean.getData().getUserid(),bean.getData().getTicket(),userType,email);
        }
        // Shared preferences record that the device is logged in and clear the logout marker.
        NutsSharePrefence nutsSharePrefence = new NutsSharePrefence(mActivity);
        nutsSharePrefence.saveString("NutsLogOut","");
        nutsSharePrefence.saveString("Login","Login");
        // Runs before the database write, so any flags it clears are saved in that same write.
        initNutsAutologin();
        DBManager.getInstance().getDao(UserConfig.class).newOrUpdate(userConfig);

        Bundle bundle = new Bundle();
        // The game's login callback receives the user type and ticket.
        bundle.putString("NUTS_USER_TYPE", userType);
        bundle.putString("NUTS_USER_TICKET", bean.getData().getTicket());
        NutsGameSDK.getNutsLoginCallback().onSuccess(bundle);

        Map<String, Object> userParams = new HashMap<String, Object>();
        userParams.put("NutsLogin", "LoginSuccess");
        userParams.put("NutsLogin_ticket", bean.getData().getTicket());
        userParams.put("NutsLogin_type", userType);
        userParams.put("NutsLogin_userid", bean.getData().getUserid());
        NutsGameSDK.EventTracking(mActivity, "NutsLogin", userParams);

        // mIsFinish is true only through the second constructor, and then the calling activity
        // stays open.
        if (!mIsFinish) {
            mActivity.finish();
        }
        NutsToast.getInstence().ToastShow(mActivity,NutsLangConfig.getInstance().findMessage("nutsgood"),1);

        // Sends follow-up tracking for the new user id, then a Track_Login event built from the
        // login reply.
        NutsGameUtils.trackingAgain(true,mActivity,bean.getData().getUserid());
        Track_Login(mActivity,bean);
    }

    /**
     * Builds a Track_Login event with a fresh random action id, the time in whole seconds (12345
     * ms gives 12), the installation id and the reply's user id, then passes it to NutsTracking.
     */
    public static void Track_Login(Context context,LoginBean loginBean){
        TrackingBean trackingBean = new TrackingBean();
        trackingBean.setActionId(UUID.randomUUID().toString());
        trackingBean.setTime(System.currentTimeMillis()/1000);
        trackingBean.setMachineId(Installations.id(context));
        trackingBean.setUserid(loginBean.getData().getUserid());
        // trackData is the literal text "null", not a Java null.
        trackingBean.setTrackData("null");
        trackingBean.setAction("Track_Login");
        NutsTracking.tracking(trackingBean);
    }

    /**
     * Same event, but the user id comes from a stored UserConfig instead of a login reply.
     */
    public static void Track_Login(Context context, UserConfig userConfig){
        TrackingBean trackingBean = new TrackingBean();
        trackingBean.setActionId(UUID.randomUUID().toString());
        trackingBean.setTime(System.currentTimeMillis()/1000);
        trackingBean.setMachineId(Installations.id(context));
        trackingBean.setUserid(userConfig.getUserID());
        trackingBean.setTrackData("null");
        trackingBean.setAction("Track_Login");
        NutsTracking.tracking(trackingBean);
    }
    /**
     * 根据记录的登录方式清除另外两种登录配置
     */
    private void initNutsAutologin() {
        // When NutsSDKConfig holds a recorded login type, only that type's flag is kept on
        // userConfig and the record is cleared, so this acts once per recording. Any other value,
        // including NUTS_USER_GOOGLE, changes nothing and stays recorded.
        if (!StringUtils.isEmptyString(NutsSDKConfig.getLoginTypeAndOne())){
            NutsLogger.d("initNutsAutologin");
            if (NutsSDKConfig.getLoginTypeAndOne().equals("NUTS_USER_NUTS")){
                userConfig.setGuestLogin(null);
                userConfig.setFacebookLogin(null);
                NutsSDKConfig.setLoginTypeAndOne(null);
            }else if (NutsSDKConfig.getLoginTypeAndOne().equals("NUTS_USER_GUEST")){
                userConfig.setNutsLogin(null);
                userConfig.setFacebookLogin(null);
                NutsSDKConfig.setLoginTypeAndOne(null);
            }else if (NutsSDKConfig.getLoginTypeAndOne().equals("NUTS_USER_FACEBOOK")){
                userConfig.setGuestLogin(null);
                userConfig.setNutsLogin(null);
                NutsSDKConfig.setLoginTypeAndOne(null);
            }
        }
    }

    /**
     * A null user name or password leaves the stored value unchanged, so third-party logins keep
     * earlier account credentials. Email, ticket and type are always overwritten, with email
     * possibly set to null, and the logout flag is cleared.
     */
    private void setUserData(String userName,String pw,int id,String ticket,String userType,String email){
        if (userName!=null){
            userConfig.setUsername(userName);
        }
        if (pw!=null){
            userConfig.setUserpw(pw);
        }
        userConfig.setEmial(email);
        userConfig.setTicket(ticket);
        userConfig.setUserType(userType);
        userConfig.setLogout(false);
    }
}
