package com.weltario.play;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;

import com.appsflyer.AppsFlyerStandIn;
import com.facebook.FacebookStandIn;
import com.google.android.gms.PlayServicesStandIn;
import com.android.vending.billing.BillingStandIn;
import com.weltario.play.callback.NutsInitCallbak;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLoginSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in with one registered game client and resets the other stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String CLIENT_ID = "game1";
    protected static final String CLIENT_KEY = "key1";
    protected BackendStub.Client client;

    @Before
    public void startBackend() {
        BackendStub.reset();
        BackendStub.start();
        client = BackendStub.addClient(CLIENT_ID, CLIENT_KEY, "standard");
        FacebookStandIn.reset();
        AppsFlyerStandIn.reset();
        PlayServicesStandIn.reset();
        BillingStandIn.reset();
        // These flags are static, so one test's init would carry into the next; SdkInitTest relies
        // on these starting values.
        NutsConstant.loginWithEN = true;
        NutsConstant.loginWithVI = false;
        NutsConstant.loginWithAR = false;
        // An installed app always has a signing certificate; NutsGameSDK.getKeyHash reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0102")};
    }

    @After
    public void stopBackend() {
        BackendStub.stop();
    }

    /** Runs the main looper until the condition holds; HTTP replies arrive from xUtils' threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pause, so one that already holds returns at once.
        // Replies posted to the main looper run only when it is idled, and the sleep gives the
        // HTTP threads time; 10 s allows about 1000 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The newest popup window the app has shown (NutsPopuDialog, NutsInfoDialog, NutsPayDialog). */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs step while the backend stand-in is down, then starts it again at the same address. */
    protected static void withBackendDown(Callable<?> step) throws Exception {
        String base = BackendStub.baseUrl();
        BackendStub.stop();
        step.call();
        BackendStub.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
    }

    /** Initialises the SDK against the stand-in, as a game does, and waits for the init callback. */
    protected Activity initSdk(String styleVersion, String language) throws Exception {
        client.styleVersion = styleVersion;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(initialise(activity, language));
        return activity;
    }

    /** Runs SDKInitialize from activity and returns what the init callback reported. */
    protected static boolean initialise(Activity activity, String language) throws Exception {
        // Null means the callback has not run yet. The callback is set before SDKInitialize so an
        // early reply is not lost, and waitUntil makes sure the unboxing below sees a value.
        final Boolean[] status = new Boolean[1];
        NutsGameSDK.setNutsInitCallback(new NutsInitCallbak() {
            @Override
            public void initComplete(boolean ok) {
                status[0] = ok;
            }
        });
        NutsGameSDK.SDKInitialize(activity, CLIENT_ID, CLIENT_KEY, language);
        waitUntil(() -> status[0] != null);
        return status[0];
    }

    /** The game logs in an account (1000 N-coins) through the SDK's login support. */
    protected static void logInPlayer1(Activity game) throws Exception {
        BackendStub.addAccount("player1", "secret1");
        BackendStub.setBalance("player1", 1000);
        final Bundle[] login = new Bundle[1];
        // onCancel and onFail do nothing, so a failed login shows up only as the 10 s timeout.
        NutsGameSDK.startNutsLogin(game, new NutsSDKCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                login[0] = bundle;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail() {
            }
        });
        // The login runs through NutsLoginSupport, and the callback registered above receives its
        // result.
        new NutsLoginSupport(game, true).NutsLogin("player1", "secret1");
        waitUntil(() -> login[0] != null);
    }
}
