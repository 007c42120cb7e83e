/*
 * Drives one Google Play services client with the Location, Plus, Games and ActivityRecognition
 * APIs, for sign-in and Games features. startConnect stores a result listener and connects.
 * onConnected runs queued calls, then reports the current Plus person's id and name and
 * disconnects. Each Games method acts at once when the client is connected; otherwise connectThen
 * queues it for onConnected. Connection failures report onFailed and may open Google's resolution
 * screen, whose result the host activity must pass to onActivityResult.
 */
package com.weltario.play.core;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps its own GoogleApiClient for sign-in, Games leaderboards and Games achievements.
 */
public class NutsGoogleSupport implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    /**
     * Each instance has its own client, which answers that instance's callbacks.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Request code for the resolution screen; onActivityResult reconnects only for this code.
     */
    private static final int RC_SIGN_IN = 9001;
    private final static String TAG = "GoogleCalls";

    private Activity activity;

    /**
     * True while a resolution screen is open, so further failures do not launch another one. It is
     * cleared when that screen's result arrives or when launching it throws.
     */
    private boolean mResolvingConnectionFailure = false;
    GoogleSignInResultLogin googleResut;
    /**
     * While set, connection failures still report onFailed but no longer open the resolution
     * screen.
     */
    boolean islogoOut = false;
    /**
     * Games calls and logout asked for while the client is not connected; onConnected runs them.
     */
    private final List<Runnable> pendingCalls = new ArrayList<Runnable>();

    /**
     * The client is built on the application context and is not connected here; the activity is
     * kept only to launch the resolution screen.
     */
    public NutsGoogleSupport(Activity activity) {
        this.activity = activity;
        googleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addApi(com.google.android.gms.games.Games.API)
                .addApi(ActivityRecognition.API)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "链接失败");
        // onFailed is sent on every failure before any resolution, so a listener can get onFailed
        // and later onSucess once the user resolves the problem. Queued calls stay in pendingCalls
        // for the next successful connect.
        if (googleResut != null) {
            googleResut.onFailed();
        }
        if (mResolvingConnectionFailure) {
            return;
        }
        // Without a resolution there is nothing more to try, and the listener has already been
        // told onFailed.
        if (connectionResult.hasResolution()) {
            try {
                if (!islogoOut) {
                    Log.d(TAG, "链接失败startResolutionForResult    ");
                    connectionResult.startResolutionForResult(activity, RC_SIGN_IN);
                    mResolvingConnectionFailure = true;
                }
            } catch (IntentSender.SendIntentException e) {
                // Clearing the flag lets a later failure try the resolution again.
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onResult(People.LoadPeopleResult loadPeopleResult) {
        Status status = loadPeopleResult.getStatus();
        status.getStatusCode();
    }


    @Override
    public void onConnectionSuspended(int i) {
        // A suspended client is reconnected, and queued calls run when onConnected fires again.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "链接成功");
        // Before a sign-in success below disconnects the client again.
        while (!pendingCalls.isEmpty() && googleApiClient.isConnected()) {
            // Calls run in the order they were queued.
            pendingCalls.remove(0).run();
        }
        // Without a Plus person, neither the listener call nor the disconnect happens. The email
        // argument from here is always null.
        if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
            Person currentUser = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            if (googleResut != null) {
                googleResut.onSucess(currentUser.getId(), currentUser.getDisplayName(),null);
                // The client disconnects after each success, so the Games calls below
                // reconnect when they need to, and run once connected.
                googleApiClient.disconnect();
            }
        }
    }

    public interface GoogleSignInResultLogin {
        void onSucess(String userId, String displayName,String email);

        void onFailed();
    }

    public void startConnect(GoogleSignInResultLogin googleResut) {
        Log.d(TAG, "startConnect");
        this.googleResut = googleResut;
        try {
            // An already connected client gets onConnected called directly with a null bundle,
            // which also drains the queue and may disconnect.
            if (googleApiClient.isConnected()) {
                Log.d(TAG, "已经链接");
                onConnected(null);
            } else {
                Log.d(TAG, "开始链接");
                googleApiClient.connect();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void achievementsShow(Activity activity) {
        if (googleApiClient.isConnected()) {
            // Uses request code 1. The result goes to the activity passed in, not to the one given
            // to the constructor.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1);
        } else {
            connectThen(() -> achievementsShow(activity));
        }
    }

    /**
     * Sets the logout flag for good on this instance. A client that is not connected connects
     * first; the callback runs once the account is cleared.
     */
    public void logOutGoogle(final logOutGoogleCallback logOutGoogleCallback) {
        islogoOut = true;
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                // The callback's onSucess runs for any returned Status, whatever its code.
                googleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult(@NonNull Status status) {
                        logOutGoogleCallback.onSucess();
                    }
                });
            } else {
                // Queued with islogoOut already set, so if this connect fails no resolution screen
                // appears and the callback never runs.
                connectThen(() -> logOutGoogle(logOutGoogleCallback));
            }
        }

    }

    interface logOutGoogleCallback {
        void onSucess();
    }

    public void leaderboardsShow(Activity activity, String leaderboards) {

        if (googleApiClient.isConnected()) {
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboards), 2);
            // The passed activity is finished right after the leaderboard screen is launched.
            activity.finish();
        } else {
            connectThen(() -> leaderboardsShow(activity, leaderboards));
        }
    }

    public void leaderboards(String leaderboardString, int score) {
        if (googleApiClient.isConnected()) {
            // The score is submitted without waiting for or checking a result.
            Games.Leaderboards.submitScore(googleApiClient, leaderboardString, score);
        } else {
            connectThen(() -> leaderboards(leaderboardString, score));
        }
    }

    public void achievements(String achievementsString) {
        if (googleApiClient.isConnected()) {
            Games.Achievements.unlock(googleApiClient, achievementsString);
        } else {
            connectThen(() -> achievements(achievementsString));
        }
    }

    /**
     * Keeps a call for onConnected and connects the client.
     */
    private void connectThen(Runnable call) {
        pendingCalls.add(call);
        googleApiClient.connect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Any other request code also reports onFailed, including codes 1 and 2 if the host passes
        // those results here.
        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                // After a successful resolution, connecting again leads to onConnected and the
                // listener's onSucess.
                googleApiClient.connect();
            } else {
                if (googleResut != null) {
                    googleResut.onFailed();
                }
            }
        } else {
            if (googleResut != null) {
                googleResut.onFailed();
            }
        }
    }

    public void onStart() {
        if (googleApiClient != null) {
            if (!googleApiClient.isConnected()) {
                if (islogoOut) {
                }
            }
        }
    }

    public void onStop() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
            }
        }
    }

}
