/*
 * Covers Google sign-in through NutsLoginSupport.GoogleLogin and the Play Games calls of
 * NutsGoogleSupport, checked against what PlayServicesStandIn records: scores, unlocked
 * achievements and started screens. Login tests use the calls callback and the openedScreen and
 * waitForLogin helpers of LoginScreenTestBase; the Games tests use a plain activity without
 * initSdk. The @Before clears the SDK's cached Google support so getGoogleSupport builds a new one
 * for each test. Several tests idle the main looper between calls, because connecting finishes
 * there and calls made before it completes run only afterwards.
 */
package com.weltario.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.PlayServicesStandIn;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.core.NutsGoogleSupport;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLoginSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in login and the Play Games calls, against the Play services stand-in. */
public class GoogleJobsTest extends LoginScreenTestBase {

    @Before
    public void noGoogleSupportYet() {
        NutsGameSDK.setGoogleSupportNull();
    }

    @Test
    public void googleLoginEndsInTheLoginCallback() throws Exception {
        Activity game = initSdk("standard", "en");
        // Signing in first is what lets the Google connection succeed.
        PlayServicesStandIn.signIn("g-42", "Ann");
        NutsLoginActivity login = openLoginScreen(game);
        new NutsLoginSupport(login).GoogleLogin();
        waitForLogin(1);
        assertEquals("NUTS_USER_GOOGLE", calls.success.get(0).getString("NUTS_USER_TYPE"));
        // A successful Google login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    /** Also a retry from a later login screen, whose own NutsGoogleSupport must not take over the client. */
    @Test
    public void failedGoogleConnectionLeavesNoLoginAndALaterScreenCanRetry() throws Exception {
        Activity game = initSdk("standard", "en");
        // No one is signed in, so this connection attempt is expected to fail.
        NutsLoginActivity login = openLoginScreen(game);
        new NutsLoginSupport(login).GoogleLogin();
        // A progress dialog is shown while the connection is attempted.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // The failure, delivered when the main looper idles, dismisses the dialog and reports no
        // login.
        assertFalse(progress.isShowing());
        assertTrue(calls.success.isEmpty());

        PlayServicesStandIn.signIn("g-42", "Ann");
        // The retry goes through a new login screen and a new NutsLoginSupport.
        new NutsLoginSupport(openLoginScreen(game)).GoogleLogin();
        waitForLogin(1);
    }

    @Test
    public void gamesCallsGoThroughTheClient() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PlayServicesStandIn.signIn("g-42", "Ann");
        NutsGoogleSupport google = NutsGameSDK.getGoogleSupport(game);
        google.leaderboards("board", 100); // not connected yet: connects, then submits
        shadowOf(Looper.getMainLooper()).idle();
        google.leaderboards("board", 200);
        // Both scores are recorded, in submission order, including the one sent before the client
        // was connected.
        assertEquals(2, PlayServicesStandIn.scores.size());
        assertEquals(100, PlayServicesStandIn.scores.get(0).score);
        assertEquals(200, PlayServicesStandIn.scores.get(1).score);

        google.achievements("first_win");
        assertEquals(Collections.singletonList("first_win"), PlayServicesStandIn.unlockedAchievements);
        google.achievementsShow(game);
        assertEquals(PlayServicesStandIn.ACTION_SHOW_ACHIEVEMENTS, shadowOf(game).getNextStartedActivity().getAction());
        google.leaderboardsShow(game, "board");
        Intent board = shadowOf(game).getNextStartedActivity();
        assertEquals("board", board.getStringExtra(PlayServicesStandIn.EXTRA_LEADERBOARD_ID));
        assertTrue(game.isFinishing());
    }

    /** Sign-in disconnects the client; later Games calls and logout reconnect, then run. */
    @Test
    public void callsAfterSignInRunOnceReconnected() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PlayServicesStandIn.signIn("g-42", "Ann");
        NutsGoogleSupport google = NutsGameSDK.getGoogleSupport(game);
        // Connecting through startConnect; its callback does nothing here because the test checks
        // the later calls instead.
        google.startConnect(new NutsGoogleSupport.GoogleSignInResultLogin() {
            @Override
            public void onSucess(String userId, String displayName, String email) {
            }

            @Override
            public void onFailed() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        google.achievements("first_win");
        google.achievementsShow(game);
        // The two calls made above are expected to run only once this idle lets the reconnection
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("first_win"), PlayServicesStandIn.unlockedAchievements);
        assertEquals(PlayServicesStandIn.ACTION_SHOW_ACHIEVEMENTS, shadowOf(game).getNextStartedActivity().getAction());
        boolean[] loggedOut = new boolean[1];
        // The callback interface is package-private, so it is loaded by name and implemented
        // through a Proxy.
        Class<?> callback = Class.forName(NutsGoogleSupport.class.getName() + "$logOutGoogleCallback"); // package-private
        // Any method invoked on the proxy sets loggedOut[0], so the flag records that logOutGoogle
        // answered at all.
        NutsGoogleSupport.class.getMethod("logOutGoogle", callback).invoke(google,
                Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, (proxy, method, args) -> loggedOut[0] = true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedOut[0]);
    }

    private NutsLoginActivity openLoginScreen(Activity game) {
        // Starts the login flow with the shared calls callback and returns the login screen that
        // openedScreen builds.
        NutsGameSDK.startNutsLogin(game, calls);
        return openedScreen(game);
    }
}
