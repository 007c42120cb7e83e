// Stand-in for the Facebook SDK's LoginManager: no network, no activity. logInWithReadPermissions
// answers the callback last registered, on the main looper, as FacebookStandIn says: OK gives the
// signed-in user a token (AccessToken.getCurrentAccessToken) with the asked permissions; the
// default is onCancel. logOut drops the token.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // callbackManager is ignored; the SDK answers through its onActivityResult after the login
        // activity.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        LoginResult result = null;
        if (FacebookStandIn.loginAnswer == FacebookStandIn.Answer.OK) {
            AccessToken token = new AccessToken(FacebookStandIn.userId, new HashSet<String>(permissions), new HashSet<String>());
            AccessToken.setCurrentAccessToken(token);
            result = new LoginResult(token, token.getPermissions(), token.getDeclinedPermissions());
        }
        FacebookStandIn.deliver(callback, FacebookStandIn.loginAnswer, result);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
