/*
 * Tests the Google Play purchase flow, from NutsGameSDK.startNutsPay through GooglePayActivity and
 * the billing connection answered by BillingStandIn, to crediting by BackendStub and consuming the
 * purchase. Before each test, setup registers the billing binder, signs player1 in through the
 * login screen and runs the post-login purchase check. startPay then captures and builds the
 * GooglePayActivity the SDK starts. The game callback writes each outcome into results, and keeps
 * the last success bundle in paid. runUntil polls in real time while advancing the main looper
 * clock, so delayed posts and background replies can both finish.
 */
package com.weltario.play;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.BillingStandIn;
import com.weltario.play.activity.GooglePayActivity;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.callback.NutsPayCallback;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.core.NutsPayManager;
import com.weltario.play.core.NutsPayService;
import com.weltario.play.db.DBManager;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsGooglePayHelp;
import com.weltario.play.support.NutsResUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Play pay through GooglePayActivity, recovery after login, the verification service. */
public class GooglePayTest extends SdkTestBase {
    /**
     * Outcomes in arrival order, as "success", "fail:<message>" or "cancel"; tests compare its
     * toString or count entries.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Bundle from the latest onSuccess; only valid after results holds a "success".
     */
    private Bundle paid;
    private Activity game;
    /**
     * Set by the login callback; login() resets it to false before each attempt.
     */
    private boolean loggedIn;

    @Before
    public void signIn() throws Exception {
        // Static, so it keeps its value from earlier tests in the same process and is reset first.
        NutsConstant.isLoginShow = false;
        results.clear();
        game = initSdk("standard", "en");
        NutsGooglePayHelp.getInstance(game, null, false).disposes(); // a helper left by another test
        Application app = RuntimeEnvironment.getApplication();
        // Answers bindService for the billing intent with BillingStandIn's component and binder.
        // Without it GooglePayActivity cannot connect, which is the case the failure test provokes
        // with declareActionUnbindable.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BillingStandIn.bindIntent(),
                BillingStandIn.component(), BillingStandIn.binder(app));
        // The account must exist in BackendStub before the form is submitted.
        BackendStub.addAccount("player1", "secret1");
        login();
        // login() made the game start NutsLoginActivity; the screen is built from that intent.
        Activity login = Robolectric.buildActivity(NutsLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The first click only opens the account form; the name and password fields are not on the
        // first screen.
        click(login, "login_btn_login");
        ((EditText) login.findViewById(id(login, "login_user_name"))).setText("player1");
        ((EditText) login.findViewById(id(login, "login_user_pw"))).setText("secret1");
        click(login, "login_btn_login");
        // Login replies come back asynchronously, so the test polls until the callback sets
        // loggedIn.
        runUntil(() -> loggedIn);
        // Runs up to three seconds of delayed posts, so a test starts with that check finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the purchase check after login
    }

    @Test
    public void paidPurchaseIsVerifiedCreditedOnceAndConsumed() throws Exception {
        ActivityController<GooglePayActivity> pay = startPay("gem_100");
        // Marks gem_100 as paid in BillingStandIn; without it completePurchase yields an unpaid
        // result.
        BillingStandIn.pay("gem_100");
        BillingStandIn.Result r = BillingStandIn.completePurchase();
        // Hands the billing result to GooglePayActivity as an activity result.
        shadowOf(pay.get()).callOnActivityResult(101, r.resultCode, r.data);
        // Consuming makes gem_100 no longer owned; the activity also has to finish.
        runUntil(() -> !BillingStandIn.owned("gem_100") && pay.get().isFinishing());
        pay.destroy();
        assertEquals("success", results.get(0));
        // Exactly one "success", so the purchase was reported once.
        assertEquals(1, Collections.frequency(results, "success"));
        assertFalse(results.contains("cancel"));
        assertEquals(orderId(), paid.getString("PAY_TRANSACTIONID"));
        assertEquals("100.0", paid.getString("af_revenue"));
        assertEquals("NCOIN", paid.getString("PAY_CURRENCY"));
        // Backend credited exactly this order, and only once.
        assertEquals(Collections.singletonList(orderId()), BackendStub.creditedOrders());
    }

    @Test
    public void anUnpaidPurchaseOrNoBillingServiceEndsInOnFail() throws Exception {
        ActivityController<GooglePayActivity> pay = startPay("gem_100");
        // No BillingStandIn.pay call first, so the purchase is unpaid and must end in onFail.
        BillingStandIn.Result r = BillingStandIn.completePurchase();
        shadowOf(pay.get()).callOnActivityResult(101, r.resultCode, r.data);
        // Also waits for the failure report to reach the backend log, not just the callback.
        runUntil(() -> !results.isEmpty() && !BackendStub.pushedLogs().isEmpty()); // the failure goes to pushLog.do
        assertTrue(results.get(0), results.get(0).startsWith("fail:User canceled"));
        assertTrue(pay.get().isFinishing());
        assertTrue(BackendStub.creditedOrders().isEmpty());

        results.clear();
        // From here binding the billing action fails, so the pay screen finishes at once with the
        // initialisation failure message.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BillingStandIn.BIND_ACTION);
        pay = startPay("gem_100");
        assertTrue(pay.get().isFinishing());
        assertEquals("[fail:Google支付初始化失败]", results.toString());
    }

    @Test
    public void loginRecoversAPaidPurchaseThatWasNeverVerified() throws Exception {
        ActivityController<GooglePayActivity> pay = startPay("month_card");
        // Paid, but the result is never delivered to the activity, so nothing is verified or
        // credited yet.
        BillingStandIn.pay("month_card");
        BillingStandIn.completePurchase(); // the app dies before the result arrives
        pay.destroy();

        // A second login should find the owned purchase and verify it.
        login(); // auto-login with the saved account
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Recovery is done once month_card has been consumed.
        runUntil(() -> !BillingStandIn.owned("month_card"));
        assertEquals(Collections.singletonList(orderId()), BackendStub.creditedOrders());
    }

    @Test
    public void verificationServiceReportsTheServerReply() throws Exception {
        startPay("gem_550");
        BillingStandIn.pay("gem_550");
        // The purchase data alone, taken from the billing result without passing it through the
        // pay screen.
        String purchase = BillingStandIn.completePurchase().data.getStringExtra("INAPP_PURCHASE_DATA");

        verify(purchase);
        assertEquals("[success]", results.toString());
        assertEquals(orderId(), paid.getString("PAY_TRANSACTIONID"));
        assertEquals("500.0", paid.getString("af_revenue"));

        // BackendStub refuses a second credit for the same order, and the service reports its
        // message through onFail.
        verify(purchase); // the same purchase again
        assertEquals("fail:order already credited", results.get(1));
    }

    /**
     * Runs one verification through NutsPayService and waits for one new entry in results.
     */
    private void verify(String purchase) throws Exception {
        int before = results.size();
        // Leaves only the service started by paymentVerification to be picked up next.
        shadowOf(game).clearStartedServices(); // binding the billing service counts as one
        NutsPayManager.getInstance().paymentVerification(game, purchase);
        Intent intent = shadowOf(game).getNextStartedService();
        // Robolectric does not run started services by itself, so the service is built from the
        // intent and given one start command.
        Robolectric.buildService(NutsPayService.class, intent).create().startCommand(0, 1);
        runUntil(() -> results.size() > before);
    }

    private void login() {
        loggedIn = false;
        NutsGameSDK.startNutsLogin(game, new NutsSDKCallback() {
            public void onSuccess(Bundle result) { loggedIn = true; }
            public void onCancel() { }
            public void onFail() { }
        });
    }

    /**
     * Order id stored in the SDK's database as the PayConfig row with id "1"; tests compare it
     * with the callback bundle and BackendStub.
     */
    private static String orderId() {
        return DBManager.getInstance().getDao(PayConfig.class).queryById("1").getOrderid();
    }

    private ActivityController<GooglePayActivity> startPay(String sku) throws Exception {
        // Drops intents already started, such as an earlier pay screen, so the next one is this
        // purchase's.
        shadowOf(game).clearNextStartedActivities(); // the last purchase screen
        // Server "s1", the given sku, Google Play as pay type and "ext" as extra data.
        NutsGameSDK.startNutsPay(game, "s1", sku, "PAY_GOOGLE", "ext", new NutsPayCallback() {
            public void onSuccess(Bundle result) { paid = result; results.add("success"); }
            public void onFail(String message) { results.add("fail:" + message); }
            public void onCancel() { results.add("cancel"); }
        });
        runUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GooglePayActivity> pay = Robolectric.buildActivity(GooglePayActivity.class, intent).setup();
        // Either the billing flow asked for an intent sender (purchase shown) or the activity gave
        // up and finished; callers check which.
        runUntil(() -> shadowOf(pay.get()).getLastIntentSenderRequest() != null || pay.get().isFinishing());
        return pay;
    }

    private static int id(Activity a, String name) {
        return NutsResUtils.getResId(a, name, "id");
    }

    private static void click(Activity a, String name) {
        a.findViewById(id(a, name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitUntil, but lets the clock run so delayed posts (login, CheckPay) happen. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time before the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real-time sleep lets background threads progress; the 100 ms of looper time runs
            // delayed posts, so a three-second delay passes after about 30 rounds.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
