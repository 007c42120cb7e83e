/*
 * Tests the SDK shop and its pay screens in NutsPayActivity: tabs, balance, buying, card, SMS and
 * N-coin payment, and back. Each test starts the SDK, logs player1 in, and opens the screen the
 * game or the shop starts. payCallback records outcomes into results for comparison by toString.
 * Balances come from BackendStub, where player1 starts with 1000; an N-coin payment of 100 leaves
 * 900, an accepted card adds 500 to make 1500. confirmResultDialog checks that no result reaches
 * the game before the result dialog is confirmed.
 */
package com.weltario.play;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.bean.ThirdProduc;
import com.weltario.play.callback.NutsPayCallback;
import com.weltario.play.fragment.payAdapter.UIItemdapter;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK shop and its pay screens (card, N-coin), logged in against the stand-in. */
public class PayScreensTest extends SdkTestBase {
    /**
     * Outcomes in order as "success", "fail:<message>" or "cancel".
     */
    private final List<String> results = new ArrayList<>();
    private final NutsPayCallback payCallback = new NutsPayCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            results.add("success");
        }

        @Override
        public void onFail(String message) {
            results.add("fail:" + message);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };
    private Activity game;

    /**
     * The static paid flag could be left true by an earlier test, so each test starts with it
     * false.
     */
    @Before
    public void noPaidFlag() {
        NutsConstant.isNUtsPayOnSucess = false;
    }

    @Test
    public void shopShowsOnlyTheChosenTabWithTheBalanceAndBuyingOpensThePayScreen() throws Exception {
        login("en");
        // Called without a pay type, this opens the shop on the month-card tab.
        NutsGameSDK.startNutsPay(game, "1", NutsConstant.monthCard, "ext", payCallback);
        final Activity shop = open(game);
        // Balance and product grid load asynchronously; both must be shown before checking.
        waitUntil(() -> text(shop, "pai_iu_ncoin").equals("1000") && grid(shop).getChildCount() > 0);
        assertEquals("player1", text(shop, "pai_iu_usernamessssss"));
        // Only the chosen tab's products are in the grid.
        assertEquals("Monthly Card", names(shop));
        assertEquals("30 gems a day for 30 days", ((TextView) grid(shop).getChildAt(0).findViewById(id("pay_item_mes"))).getText().toString());
        view(shop, "pai_iu_libao").performClick();
        waitUntil(() -> names(shop).equals("Starter Pack"));

        // The buy button of the first cell; the shop itself starts the pay screen.
        grid(shop).getChildAt(0).findViewById(id("pay_item_oays")).performClick();
        Activity pay = open(shop);
        assertEquals("ResActivity", pay.getIntent().getAction());
        view(pay, "nuts_pay_ncoin_tv").performClick();
        assertEquals("Starter Pack", text(pay, "nuts_pay_nco_mpay"));
        // The N-coin tab shows the product name and its price, with a leading space.
        assertEquals(" 200", text(pay, "nuts_pay_nco_tv4"));
    }

    @Test
    public void aRecycledShopRowShowsItsOwnProduct() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // Two products parsed from JSON: the first has a description, the second has none.
        UIItemdapter adapter = new UIItemdapter(new Gson().fromJson("{data:[{status:0,tab:'月卡',descripton:'30 days',photo:''},"
                + "{status:1,tab:'钻石',photo:''}]}", ThirdProduc.class).getData(), shop);
        // Position 0's row is passed back as the convert view for position 1, so the row is
        // reused. It must become visible and hide the description field, because product 1 has no
        // description.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.GONE, row.findViewById(id("pay_item_mes")).getVisibility());
    }

    @Test
    public void smsPayTakesACancelledPermissionAsRefusedAndConfirmsThePriceOnceAllowed() throws Exception {
        Activity pay = openPayScreen("en");
        // Selects the SMS tab; the pay button then asks for a permission.
        view(pay, "nuts_pay_bule_sms").performClick();
        view(pay, "nuts_pay_nco_btn").performClick();
        // Empty arrays are what a cancelled request delivers; the screen takes them as a refusal
        // and shows an info popup.
        pay.onRequestPermissionsResult(shadowOf(pay).getLastRequestedPermission().requestCode, new String[0], new int[0]); // cancelled
        assertEquals("ไม่สามารถใช้SMSจ่ายได้", ((TextView) latestPopup().getContentView().findViewById(id("tv_info"))).getText().toString());

        // With the phone-state permission held, the pay button now goes to the price confirmation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        view(pay, "nuts_pay_nco_btn").performClick();
        waitUntil(() -> latestPopup().getContentView().findViewById(id("txt_msg")) != null);
        // The confirmation text carries the price with its currency.
        assertTrue(((TextView) latestPopup().getContentView().findViewById(id("txt_msg"))).getText().toString().contains("100THB"));
        latestPopup().getContentView().findViewById(id("btn_pos")).performClick(); // confirmed: SEND_SMS asked, here refused
        // SEND_SMS refused, so the screen finishes.
        pay.onRequestPermissionsResult(shadowOf(pay).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void acceptedCardReportsSuccessOnceItsDialogIsConfirmed() throws Exception {
        Activity pay = openPayScreen("vi_vn");
        // vi_vn: no Bluepay or SMS tab; the card is paid with serial and PIN
        assertEquals(View.GONE, view(pay, "nuts_pay_bule_tv").getVisibility());
        assertEquals(View.GONE, view(pay, "nuts_pay_bule_sms").getVisibility());
        ((EditText) view(pay, "nuts_pay_mumber")).setText("10000002");
        ((EditText) view(pay, "nuts_pay_pw")).setText("222222");
        view(pay, "nuts_pay_pay").performClick();
        confirmResultDialog("Payment succeeded.");
        assertEquals("[success]", results.toString());
        assertTrue(pay.isFinishing());
        // 1000 at the start plus 500 from the card.
        assertEquals(1500, BackendStub.balance("player1"));
    }

    @Test
    public void emptyCardSendsNothingAndRefusedCardReportsTheServerMessage() throws Exception {
        Activity pay = openPayScreen("en");
        // Every request opens a progress dialog, so an unchanged latest dialog means none was
        // sent.
        Dialog before = ShadowDialog.getLatestDialog();
        // Both fields empty: only the cardnull toast, no request.
        view(pay, "nuts_pay_pay").performClick();
        assertTrue(ShadowToast.showedCustomToast(NutsLangConfig.getInstance().findMessage("cardnull"),
                NutsResUtils.getResId(pay, "text", "id")));
        assertSame("no request (each opens a progress dialog)", before, ShadowDialog.getLatestDialog());

        ((EditText) view(pay, "nuts_pay_mumber")).setText("99999999");
        view(pay, "nuts_pay_pay").performClick();
        confirmResultDialog("Payment failed.");
        assertEquals("[fail:wrong card number or pin]", results.toString());
    }

    @Test
    public void ncoinPayTakesThePriceFromTheBalance() throws Exception {
        Activity pay = openPayScreen("en");
        view(pay, "nuts_pay_ncoin_tv").performClick();
        // Balance and price, each shown with a leading space.
        assertEquals(" 1000", text(pay, "nuts_pay_nco_tv2"));
        assertEquals(" 100", text(pay, "nuts_pay_nco_tv4"));
        view(pay, "nuts_pay_nco_btn").performClick();
        confirmResultDialog("Payment succeeded.");
        assertEquals("[success]", results.toString());
        // 1000 at the start minus the price of 100.
        assertEquals(900, BackendStub.balance("player1"));
    }

    @Test
    public void backReportsCancel() throws Exception {
        Activity pay = openPayScreen("en");
        // The screen's back button finishes it and reports onCancel.
        view(pay, "nuts_pay_backs").performClick();
        assertTrue(pay.isFinishing());
        assertEquals("[cancel]", results.toString());
    }

    private void login(String language) throws Exception {
        game = initSdk("standard", language);
        logInPlayer1(game);
    }

    /** The game's own purchase of gem_100 (price 100) through the SDK pay screens. */
    private Activity openPayScreen(String language) throws Exception {
        login(language);
        // PAY_NUTS sends the purchase to the SDK's own pay screens.
        NutsGameSDK.startNutsPay(game, "1", "gem_100", "PAY_NUTS", "ext", payCallback);
        return open(game);
    }

    /** Waits for the activity to start NutsPayActivity and creates it. */
    private static Activity open(Activity from) throws Exception {
        // An array, because the lambda cannot assign a local variable.
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Each round takes one started intent and skips any that is not NutsPayActivity.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(NutsPayActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(NutsPayActivity.class, started[0]).setup().get();
    }

    private void confirmResultDialog(String message) throws Exception {
        // Stops on a result too, so a result sent before the dialog fails the next assertion
        // instead of timing out.
        waitUntil(() -> results.size() > 0 || latestPopup() != null && latestPopup().isShowing());
        assertEquals("no result before the dialog is confirmed", 0, results.size());
        PopupWindow popup = latestPopup();
        assertEquals(message, ((TextView) popup.getContentView().findViewById(id("tv_info"))).getText().toString());
        // Confirming the dialog is what lets the result reach the game.
        popup.getContentView().findViewById(id("info_yes")).performClick();
    }

    /** The names in the product grid's cells. */
    private static String names(Activity shop) {
        // Comma-joined cell names in grid order, or an empty string when the grid is empty.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid(shop).getChildCount(); i++) {
            View cell = grid(shop).getChildAt(i);
            names.append(names.length() > 0 ? "," : "").append(((TextView) cell.findViewById(id("pay_item_info"))).getText());
        }
        return names.toString();
    }

    private static GridView grid(Activity activity) {
        return (GridView) view(activity, "nuts_pay");
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    /**
     * Looks ids up through the application, so no activity is needed.
     */
    private static int id(String name) {
        return NutsResUtils.getResId(RuntimeEnvironment.getApplication(), name, "id");
    }
}
