/*
 * Hosts the SDK's account screens in one FragmentActivity. onCreate picks the fragment from the
 * intent extras (user settings, a bind page, the account list, or the login page in the configured
 * language) and places it in the nuts_empty container. Back presses test the static flags
 * isSetting, isBind, FragmentTAG and islogin in that order, to go back a page or close with a
 * cancel. Facebook results pass through one callbackManager, and request code 9001 goes to the
 * SDK's Google support. The "Login" preference decides whether onDestroy reports a cancel.
 */
package com.weltario.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.db.DBManager;
import com.weltario.play.fragment.NutsAccoutFragment;
import com.weltario.play.fragment.NutsBindNutsFragment;
import com.weltario.play.fragment.NutsLoginFragment;
import com.weltario.play.fragment.NutsLoginFragment_En;
import com.weltario.play.fragment.NutsUserFragment;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.StringUtils;
import com.weltario.play.view.anim.FlipCardAnimation;

import java.util.HashMap;
import java.util.Map;

public class NutsLoginActivity extends FragmentActivity implements View.OnClickListener {

    public Button close;
    public Button back;
    public TextView message;
    public ImageView design_logo;
    /**
     * 1 until the first 64206 result in onActivityResult has started a Facebook login, and 2 after
     * that, so that start happens at most once per activity.
     */
    private int count = 1;
    private LinearLayout nuts_login_all;
    private int CloseID;
    private int BackID;
    private CallbackManager callbackManager;
    FlipCardAnimation mFlipCardAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        NutsGameUtils.FullScreen(this);
        setContentView(NutsResUtils.getResId(this, "nuts_login_design", "layout"));
        nuts_login_all = (LinearLayout) findViewById(NutsResUtils.getResId(this, "nuts_login_all", "id"));
        NutsGameSDK.CheckInit(this, 2);
        // Reports an AppsFlyer event each time this screen is created.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("NutsLoginActivity", "AtNutsLoginActivity");
        AppsFlyerLib.getInstance().trackEvent(this, "NutsLoginActivity", eventValue);
        initView();
        // Extras are tested in order: NUTS_USER_SETTING; then NUTS_USER_BIND equal to
        // "NUTS_USER_BIND"; then NUTS_USER_BIND equal to "ACCOUNT_LIST". With none of these, or no
        // extras at all, the login page opens.
        if (null != getIntent().getExtras() && null != getIntent().getExtras().getString("NUTS_USER_SETTING") && getIntent().getExtras().getString("NUTS_USER_SETTING").equals("NUTS_USER_SETTING")) {
            // With isSetting on, back presses act on the settings pages instead of the login page.
            NutsConstant.isSetting = true;
            getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsUserFragment.newInstance()).commit();
        } else if (null != getIntent().getExtras() && null != getIntent().getExtras().getString("NUTS_USER_BIND") && getIntent().getExtras().getString("NUTS_USER_BIND").equals("NUTS_USER_BIND")) {
            NutsConstant.islogin = false;
            // Opened by the auto-login bind prompt: a Facebook user binds the Facebook id, a guest
            // this device's id.
            UserConfig userConfig = DBManager.getInstance().getDao(UserConfig.class).queryById("1");
            getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsBindNutsFragment.newInstance(userConfig != null && "NUTS_USER_FACEBOOK".equals(userConfig.getUserType()))).commit();
        }
        else if (null != getIntent().getExtras() && null != getIntent().getExtras().getString("NUTS_USER_BIND") && getIntent().getExtras().getString("NUTS_USER_BIND").equals("ACCOUNT_LIST")) {
            // The account list leaves islogin and isSetting unchanged, so they keep whatever
            // values earlier screens set.
            getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsAccoutFragment.newInstance()).commit();
        } else {
            // Login mode: islogin on and isSetting off make a later back press reopen the login
            // page.
            NutsConstant.islogin = true;
            NutsConstant.isSetting = false;
            // English and Arabic both use NutsLoginFragment_En, and Vietnamese uses
            // NutsLoginFragment. With no language flag set, no fragment is added.
            if (NutsConstant.loginWithEN) {
                getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsLoginFragment_En.newInstance()).commit();
            } else if (NutsConstant.loginWithVI) {
                getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsLoginFragment.newInstance()).commit();
            } else if (NutsConstant.loginWithAR) {
                getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsLoginFragment_En.newInstance()).commit();
            }
        }
    }

    private void initView() {
        CloseID = NutsResUtils.getResId(this, "design_close", "id");
        BackID = NutsResUtils.getResId(this, "design_back", "id");
        close = (Button) findViewById(CloseID);
        close.setOnClickListener(this);
        // The close button is made visible only when switchAccount is set. Otherwise it keeps the
        // visibility the layout gives it.
        if (NutsConstant.switchAccount) {
            close.setVisibility(View.VISIBLE);
        }
        back = (Button) findViewById(BackID);
        back.setOnClickListener(this);
        message = (TextView) findViewById(NutsResUtils.getResId(this, "design_message", "id"));
        design_logo = (ImageView) findViewById(NutsResUtils.getResId(this, "design_logo", "id"));

        Log.d("", "initView: " + NutsSDKConfig.getLogoBigUrl());
        // The logo loads only for a non-empty URL, with the bundled nuts_logo drawable as
        // placeholder and on error. Otherwise the layout's image stays.
        if (!StringUtils.isEmptyString(NutsSDKConfig.getLogoBigUrl())) {
            Glide.with(this).load(NutsSDKConfig.getLogoBigUrl()).placeholder(NutsResUtils.getResId(this, "nuts_logo", "drawable")).error(NutsResUtils.getResId(this, "nuts_logo", "drawable")).dontAnimate().into(design_logo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled, and it is consumed by returning
        // true, so the default finish does not run even when no flag matches.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (NutsConstant.isSetting) {
                // SettingTAG marks a settings sub-page: back clears it and returns to the user
                // settings page. From the settings page itself, back saves the "Login" mark,
                // closes and reports a cancel.
                if (NutsConstant.SettingTAG) {
                    NutsConstant.SettingTAG = false;
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsUserFragment.newInstance()).commit();
                } else {
                    NutsConstant.isSetting = false;
                    // The mark is saved before finish so that onDestroy finds it and does not send
                    // a second cancel.
                    new NutsSharePrefence(this).saveString("Login", "Login");
                    finish();
                    NutsGameSDK.getNutsLoginCallback().onCancel();
                }

            } else if (NutsConstant.isBind) {
                // From a bind page, back closes this activity and opens the login screen again,
                // then clears isBind.
                finish();
                NutsGameUtils.showLoginActivity(this);
                NutsConstant.isBind = false;
            }

            else if (NutsConstant.FragmentTAG){
                // FragmentTAG closes with the same mark-then-cancel order as the settings page.
                NutsConstant.FragmentTAG = false;
                new NutsSharePrefence(this).saveString("Login", "Login");
                finish();
                NutsGameSDK.getNutsLoginCallback().onCancel();
            }

            else if (NutsConstant.islogin) {
                // In login mode, back shows the first login page again: NutsLoginFragment for
                // Vietnamese, otherwise NutsLoginFragment_En.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(NutsResUtils.getResId(this, "nuts_empty", "id"), NutsConstant.loginWithVI ? NutsLoginFragment.newInstance() : NutsLoginFragment_En.newInstance()).commit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NutsSharePrefence sharedPreferencesUtils = new NutsSharePrefence(this);
        // The "Login" preference marks a finished login, or a close that already reported its
        // cancel; without it, destroying the activity reports a cancel.
        if (sharedPreferencesUtils.loadString("Login").equals("Login")) {
            sharedPreferencesUtils.saveString("Login", "");
        } else {
            NutsGameSDK.getNutsLoginCallback().onCancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 64206 && count == 1) {
                count = 2;
                NutsLoginSupport nutsLoginSupport = new NutsLoginSupport(this);
                nutsLoginSupport.NutsFacebokLogin(callbackManager);// 不能重复调用此方法
            }
        }

        // Request code 9001 also goes to the SDK's Google support, after callbackManager has seen
        // it. Other codes reach only callbackManager.
        if (requestCode == 9001) {
            Log.d("GoogleCalls", "onActivityResult");
          NutsGameSDK.getGoogleSupport(this).onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onClick(View v) {
        int Vid = v.getId();
        if (Vid == CloseID) {

        } else if (Vid == BackID) {

        }
    }

}
