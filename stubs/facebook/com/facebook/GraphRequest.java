// Stand-in for the Facebook SDK's GraphRequest: no network. The /me request answers on the main
// looper with {id, name[, email]} of the user signed in through FacebookStandIn when the token is
// that user's, else with a null object.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        JSONObject me = null;
        // A token that is not the signed-in user's gives a null object and no error, unlike the
        // SDK, which sets one.
        if (accessToken != null && accessToken.getUserId() != null && accessToken.getUserId().equals(FacebookStandIn.userId)) {
            try {
                me = new JSONObject();
                me.put("id", FacebookStandIn.userId);
                me.put("name", FacebookStandIn.userName);
                if (FacebookStandIn.userEmail != null) {
                    me.put("email", FacebookStandIn.userEmail);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        final JSONObject object = me;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
