/*
 * Runs one Facebook action for the SDK and closes once the outcome goes to NutsGameSDK's Facebook
 * callback. With NutsConstant.isNUtsBindFacebook set, it logs in through NutsLoginSupport and
 * sends the returned Facebook id to the server, bound to the stored user. Otherwise it reuses a
 * live access token or logs in first. It then reads the stored FacebookConfig and opens the share,
 * photo share, game request or app invite dialog that its TAG selects. The login and every dialog
 * register on the one callbackManager, which onActivityResult feeds.
 */
package com.weltario.play.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.fragment.NutsUserFragment;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsLogger;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NutsFacebookActivity extends Activity {

    /**
     * Image decoded from the configured local path, used only by the photo share.
     */
    private Bitmap bitmaps;
    /**
     * Created in onCreate before any login or dialog registers on it. Every activity result is
     * forwarded here.
     */
    private CallbackManager callbackManager;
    /**
     * Loaded in showFacebookUI. Each dialog method reads its texts, links or image path from it,
     * so those methods run only after that load.
     */
    private FacebookConfig facebookConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NutsGameUtils.FullScreen(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Bind mode skips the token check, because the login support runs its own Facebook login
        // and hands back the name and id.
        if (NutsConstant.isNUtsBindFacebook) {
            FacebookBind(this);
            Log.d("TAG", "FacebookBind");
        } else {
            // A token that exists and has not expired counts as logged in. The success path then
            // runs at once, with a LoginResult built from the token's granted and declined
            // permissions, and no login screen is shown.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()){
                fblogincb.onSuccess(new LoginResult(accessToken,accessToken.getPermissions(),accessToken.getDeclinedPermissions()));
            }else {
                // The callback is registered before the login starts, so the result routed through
                // onActivityResult reaches fblogincb.
                LoginManager.getInstance().registerCallback(callbackManager,fblogincb);
                LoginManager.getInstance().logInWithReadPermissions(NutsFacebookActivity.this, Arrays.asList("public_profile", "user_friends"));
            }
        }
    }

    /**
     * Login outcome on the non-bind path. Success moves on to the configured dialog; cancel and
     * error close the activity and report cancel or failure.
     */
    private FacebookCallback<LoginResult> fblogincb = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            showFacebookUI();
        }

        @Override
        public void onCancel() {
            finish();
            NutsGameSDK.getNutsFacebookCallback().onCancel();
        }

        @Override
        public void onError(FacebookException error) {
            finish();
            NutsGameSDK.getNutsFacebookCallback().onFail();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share, game request and app invite dialogs answer through their activity result:
        // callbackManager hands it to the registered callback, then the activity finishes.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Chooses the dialog by the TAG of the config row with id "1". A missing row or null TAG
     * reports failure and closes. A TAG matching none of the four strings opens nothing and
     * reports nothing.
     */
    private void showFacebookUI() {
        facebookConfig = DBManager.getInstance().getDao(FacebookConfig.class).queryById("1");
        if (null != facebookConfig && null != facebookConfig.getTAG()) {
            // NUTS_FACEBOOK_INVITE leads to the game request dialog, and NUTS_FACEBOOK_INVITE_DATA
            // to the app invite dialog.
            if (facebookConfig.getTAG().equals("NUTS_FACEBOOK_INVITE")) {
                FacebookInviteWinthData();
            } else if (facebookConfig.getTAG().equals("NUTS_FACEBOOK_INVITE_DATA")) {
                FacebookInvite();
            } else if (facebookConfig.getTAG().equals("NUTS_FACEBOOK_SHARE")) {
                FacebookShare();
            } else if (facebookConfig.getTAG().equals("NUTS_FACEBOOK_SHARE_PHOTO")) {
                FacebookSharePhoto();
            }
        }else {
            NutsGameSDK.getNutsFacebookCallback().onFail();
            finish();
        }
    }

    /**
     * Binds a Facebook account to the logged-in user. NutsLoginSupport logs in with
     * callbackManager and calls info with the Facebook name and id. The id is then sent with the
     * stored user's ticket and the type "facebook".
     */
    private void FacebookBind(final Activity activity) {
        final NutsSharePrefence sharedPreferencesUtils = new NutsSharePrefence(activity);
        NutsLoginSupport nutsLoginSupport = new NutsLoginSupport(activity);
        nutsLoginSupport.setFacebookInfoCallback(new NutsUserFragment.FacebookInfo() {
            @Override
            public void info(String facebookName, String facebookId) {
                // The flag is cleared as soon as info arrives, so the next start of this activity
                // takes the share and invite path unless something sets the flag again.
                NutsConstant.isNUtsBindFacebook = false;
                UserConfig userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
                // With no stored user row, no request is sent, no progress dialog appears and the
                // callback receives nothing.
                if (userConfig != null) {
                    NutsGameUtils.showProgrssDialog(activity, true, NutsLangConfig.getInstance().findMessage("50"));//正在连接
                    NutsGameSDK.getInstance().NUtsBindFacebook(new JsonCallback() {
                        @Override
                        public void onSuccess(String Json) {
                            // The "faceBookBind" preference is reset to empty on every server
                            // answer and also on a network failure.
                            sharedPreferencesUtils.saveString("faceBookBind","");
                            SucessBean sucessBean = NutsGameUtils.getInstance().StringToBaen(Json, SucessBean.class);
                            NutsGameUtils.hideProgressDialog();
                            // Code 1 shows the bind success text, reports success with no Bundle
                            // and closes. Code -29 reports failure, shows message "51" and closes.
                            // Any other code reports failure and shows the server message for that
                            // code, but the activity stays open.
                            if (sucessBean.getCode() == 1) {
                                NutsToast.getInstence().ToastShow(activity,NutsLangConfig.getInstance().findMessage("bindFacebookSucess"),3);
                                NutsGameSDK.getNutsFacebookCallback().onSuccess(null);
                                finish();
                            } else if (sucessBean.getCode() == -29) {
                                NutsGameSDK.getNutsFacebookCallback().onFail();
                                NutsToast.getInstence().ToastShow(activity,NutsLangConfig.getInstance().findMessage("51"),3);
                                finish();
                            } else {
                                NutsGameSDK.getNutsFacebookCallback().onFail();
                                NutsGameUtils.showServiceInfo(activity, sucessBean.getCode());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            sharedPreferencesUtils.saveString("faceBookBind","");
                            finish();
                            NutsGameSDK.getNutsFacebookCallback().onFail();
                            NutsGameUtils.hideProgressDialog();
                            NutsToast.getInstence().ToastShow(activity, NutsLangConfig.getInstance().findMessage("nuts_service_err"), 4);//网路出错
                        }
                    }, facebookId, userConfig.getTicket(), "facebook");
                }
            }
        });
        // The login starts only after the info callback is set, so its answer has a receiver. Its
        // result returns through onActivityResult into callbackManager.
        nutsLoginSupport.NutsFacebokLogin(callbackManager);
    }

    private void FacebookSharePhoto() {
        // BitmapFactory.decodeFile returns null for a path it cannot decode, and the photo builder
        // receives that value unchanged.
        bitmaps = BitmapFactory.decodeFile(facebookConfig.getBitmapLocal());
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                NutsGameSDK.getNutsFacebookCallback().onSuccess(null);
                finish();
            }

            @Override
            @Deprecated
            public void onCancel() {
                NutsGameSDK.getNutsFacebookCallback().onCancel();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                NutsLogger.d("FacebookException:" + error.toString());

                NutsGameSDK.getNutsFacebookCallback().onFail();
                finish();
            }
        });
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmaps)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // Shown in WEB mode, whereas the link share uses AUTOMATIC.
        shareDialog.show(content, ShareDialog.Mode.WEB);
    }

    private void FacebookShare() {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                NutsLogger.d("facebookShare:" + "onSuccess-->" + result.getPostId());
                NutsGameSDK.getNutsFacebookCallback().onSuccess(null);
                finish();
            }

            @Override
            public void onCancel() {
                NutsLogger.d("facebookShare:" + "onCancel");
                NutsGameSDK.getNutsFacebookCallback().onCancel();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                NutsLogger.d("facebookShare:" + "onError");
                NutsGameSDK.getNutsFacebookCallback().onFail();
                finish();
            }
        });
        // Title, description, image and link all come from the config. Uri.parse receives the
        // stored image and link strings unchanged.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(facebookConfig.getFacebookShareTitle())
                .setContentDescription(facebookConfig.getFacebookShareDescription())
                .setImageUrl(Uri.parse(facebookConfig.getFacebookShareImage()))
                .setContentUrl(Uri.parse(facebookConfig.getFacebookShareLink()))
                .build();
        shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Sends a game request and reports only recipients not stored before. Ids already kept under
     * the "mysqlss" preference key are struck from the recipient list. The remaining ids are
     * appended to that stored list and returned to the SDK in a Bundle under "FriendArr".
     */
    private void FacebookInviteWinthData() {
        GameRequestDialog requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Bundle bundle = new Bundle();
                List<Map<String, String>> shareFriendInfoList = NutsSharePrefence.getInfo(getApplicationContext(), "mysqlss");
                List<String> mFriList = result.getRequestRecipients();
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < shareFriendInfoList.size(); i++) {
                    String friendId = shareFriendInfoList.get(i).get("id");
                    // mFriList is trimmed in place. Whatever remains after this loop is both
                    // stored and returned below.
                    if (mFriList.toString().contains(friendId)) {
                        mFriList.remove(friendId);
                    }
                }

                for (int i = 0; i < mFriList.size(); i++) {

                    // Each new id is stored as a one-entry map under "id", the same shape the loop
                    // above reads back.
                    Map<String, String> addMap = new HashMap<>();
                    addMap.put("id", mFriList.get(i));
                    list.add(addMap);
                }
                shareFriendInfoList.addAll(list);

                // The whole merged list is written back, so later requests skip these ids as well.
                NutsSharePrefence.saveInfo(getApplicationContext(), "mysqlss", shareFriendInfoList);
                bundle.putStringArray("FriendArr", mFriList.toArray(new String[mFriList.size()]));
                NutsGameSDK.getNutsFacebookCallback().onSuccess(bundle);
                finish();
            }

            @Override
            public void onCancel() {
                NutsGameSDK.getNutsFacebookCallback().onCancel();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                NutsGameSDK.getNutsFacebookCallback().onFail();
                finish();
            }
        });
        // The request carries only the fixed message "come play with me"; no recipients or data
        // are set here.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("come play with me")
                .build();
        requestDialog.show(content);
    }

    /**
     * Opens an app invite with the configured app link and preview image. Success, cancel and
     * error each report to the SDK callback and then close.
     */
    private void FacebookInvite() {
        AppInviteDialog inviteDialog = new AppInviteDialog(this);
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                NutsLogger.d("FacebookInvite:" + result);
                NutsGameSDK.getNutsFacebookCallback().onSuccess(null);
                finish();
            }

            @Override
            public void onCancel() {
                NutsGameSDK.getNutsFacebookCallback().onCancel();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                NutsGameSDK.getNutsFacebookCallback().onFail();
                finish();
            }
        });
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(facebookConfig.getFacebookInviteLink())
                .setPreviewImageUrl(facebookConfig.getFacebookInviteImage())
                .build();
        inviteDialog.show(content);
    }

}
