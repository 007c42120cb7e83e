/*
 * Starts NutsFacebookActivity for a Facebook invite or share and hands over the request through a
 * stored FacebookConfig record, not through Intent extras. The constructor initializes the SDK if
 * needed and loads the record with id "1", or creates it. Each public method then writes its
 * fields and a NUTS_FACEBOOK_* tag into that record, saves it with newOrUpdate, and starts the
 * activity. One record object is reused, so fields set by an earlier call remain unless a later
 * call overwrites them.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.weltario.play.activity.NutsFacebookActivity;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.db.DBManager;

/**
 * @description:facebook分享与邀请
 */
public class NutsFaceBookSupport {
    private Activity mActivity;
    private FacebookConfig mFacebookConfig;
    private CallbackManager callbackManager;

    public NutsFaceBookSupport(Activity activity) {
        this.mActivity = activity;
        // SDK initialization and app activation run only when the SDK is not yet initialized, so
        // creating several instances does not repeat them.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            AppEventsLogger.activateApp(mActivity);
        }
        callbackManager = CallbackManager.Factory.create();
        // Id "1" is the single slot every method writes to. When no such record exists, a new
        // config with that id is made, and it is first stored by the first method that saves it.
        mFacebookConfig = DBManager.getInstance().getDao(FacebookConfig.class).queryById("1");
        if (mFacebookConfig == null) {
            mFacebookConfig = new FacebookConfig();
            mFacebookConfig.setId("1");
        }

    }

    /**
     * 邀请
     *
     * @param FacebookInviteLink
     * @param FacebookInviteImage
     * @param FacebookInviteMessage
     */
    public void FacebookInvite(String FacebookInviteLink, String FacebookInviteImage, String FacebookInviteMessage) {
        mFacebookConfig.setTAG(NutsConstant.NUTS_FACEBOOK_INVITE);
        mFacebookConfig.setFacebookInviteLink(FacebookInviteLink);
        mFacebookConfig.setFacebookInviteImage(FacebookInviteImage);
        mFacebookConfig.setRequestContent(FacebookInviteMessage);
        // The record is saved before startActivity. The Intent carries no extras, so the saved
        // record is the only data this method hands over.
        DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(mFacebookConfig);
        Intent intent = new Intent(mActivity, NutsFacebookActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Facebook 邀 请
     */
    public void FacebookInvite() {
        if (mFacebookConfig.getFacebookInviteLink() != null) {
            mFacebookConfig.getFacebookInviteLink().length();
        }
        // Only the tag changes here. The link, image and message come from an earlier call or from
        // the loaded record, and they stay null if neither set them.
        mFacebookConfig.setTAG(NutsConstant.NUTS_FACEBOOK_INVITE);
        DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(mFacebookConfig);
        Intent intent = new Intent(mActivity, NutsFacebookActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Facebook 邀 请
     */
    public void FacebookInvite(String FacebookInviteLink, String FacebookInviteImage) {
        // Uses the INVITE_DATA tag instead of INVITE and leaves the stored message unchanged.
        mFacebookConfig.setTAG(NutsConstant.NUTS_FACEBOOK_INVITE_DATA);
        mFacebookConfig.setFacebookInviteLink(FacebookInviteLink);
        mFacebookConfig.setFacebookInviteImage(FacebookInviteImage);
        DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(mFacebookConfig);
        Intent intent = new Intent(mActivity, NutsFacebookActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Facebook 分 享
     */
    public void FacebookShare() {
        // Proceeds only when a stored share link is non-null and at least 10 characters long. A
        // 9-character link, for example, saves nothing and starts nothing, and the call returns
        // silently.
        if (mFacebookConfig.getFacebookShareLink() != null && mFacebookConfig.getFacebookShareLink().length() >= 10) {
            mFacebookConfig.setTAG(NutsConstant.NUTS_FACEBOOK_SHARE);
            DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(mFacebookConfig);
            Intent intent = new Intent(mActivity, NutsFacebookActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Facebook 分 享
     *
     * @param FacebookContentTitle     分享链接标题
     * @param FacebookContentURL       分享链接
     * @param FacebookContentImageLink 分享图片链接
     * @param FacebookContentDescription   分享描述
     */
    public void FacebookShare(String FacebookContentTitle, String FacebookContentURL, String FacebookContentImageLink,  String FacebookContentDescription) {
        // Overwrites all four share fields, so a later no-argument FacebookShare reuses them if
        // the URL has at least 10 characters.
        mFacebookConfig.setTAG(NutsConstant.NUTS_FACEBOOK_SHARE);
        mFacebookConfig.setFacebookShareTitle(FacebookContentTitle);
        mFacebookConfig.setFacebookShareLink(FacebookContentURL);
        mFacebookConfig.setFacebookShareImage(FacebookContentImageLink);
        mFacebookConfig.setFacebookShareDescription(FacebookContentDescription);
        DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(mFacebookConfig);
        Intent intent = new Intent(mActivity, NutsFacebookActivity.class);
        mActivity.startActivity(intent);
    }



    /**
     * Facebook图片 分 享
     * @param FacebookSharePhoto 图片
     */
    public void FacebookSharePhoto(String FacebookSharePhoto) {
        mFacebookConfig.setTAG(NutsConstant.NUTS_FACEBOOK_SHARE_PHOTO);
        // Stores the given string through setBitmapLocal and leaves the link-share fields
        // untouched.
        mFacebookConfig.setBitmapLocal(FacebookSharePhoto);
        DBManager.getInstance().getDao(FacebookConfig.class).newOrUpdate(mFacebookConfig);
        Intent intent = new Intent(mActivity, NutsFacebookActivity.class);
        mActivity.startActivity(intent);
    }


}
