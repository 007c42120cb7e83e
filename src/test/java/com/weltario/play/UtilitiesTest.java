/*
 * Exercises the SDK's public UI and helper utilities on Robolectric activities, and each check
 * reads a visible effect. Toasts and dialogs are checked by the text in views found through
 * NutsResUtils ids, popups through latestPopup, screenshots through PNG header bytes, and
 * permissions through the activity's shadow. The second test initialises the SDK and logs in
 * player1, so that the product grid and a purchase reach BackendStub. Asynchronous steps are
 * followed by idle or waitUntil, because posted UI work and HTTP replies run only when the main
 * looper is pumped.
 */
package com.weltario.play;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.core.CheckPermission;
import com.weltario.play.fragment.NutsProgressDialogFragment;
import com.weltario.play.fragment.NutsThreadpayFragment;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.utils.AccountDailog;
import com.weltario.play.utils.NutsInfoDialog;
import com.weltario.play.utils.NutsPayDialog;
import com.weltario.play.utils.NutsPopuDialog;
import com.weltario.play.utils.NutsProgrssDialogAuto;
import com.weltario.play.utils.NutsScreenShot;
import com.weltario.play.utils.NutsToastBoard;
import com.weltario.play.utils.Toasts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The public utilities a game can call, each shown once with one visible effect. */
public class UtilitiesTest extends SdkTestBase {
    @Test
    public void toastsAndDialogsShowTheirLayouts() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        NutsToastBoard.getInstence().ToastShow(game, "Server maintenance at 10:00");
        // A count of 1 would be only the first showing. Waiting past it makes getLatestToast
        // return the re-shown board.
        waitUntil(() -> ShadowToast.shownToastCount() > 1); // shown again: the dismiss button now works
        View board = ShadowToast.getLatestToast().getView();
        assertEquals("Server maintenance at 10:00", text(board, "board_message"));
        // Only an ACTION_DOWN is sent, at (0,0) in the button's own coordinates. No ACTION_UP
        // follows.
        board.findViewById(id(game, "board_dismiss")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        // The plain toast is checked through ShadowToast's text. Toasts.info builds a custom view,
        // so its message is read from that view's "text" TextView.
        new Toasts().ToastShow(game, "Saved", 1);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Toasts.info(game, "Hello").show();
        assertEquals("Hello", text(ShadowToast.getLatestToast().getView(), "text"));

        final List<String> calls = new ArrayList<>();
        NutsPayDialog payDialog = new NutsPayDialog(game);
        payDialog.setDialogCallback(new NutsDialogCallback() {
            public void bind() { }
            public void inGame() { }
            public void onCancel() { }
        });
        // The popup is anchored on the decor view. latestPopup then returns the popup that
        // showDialog just opened, and its list must hold 9 rows.
        payDialog.showDialog(game.getWindow().getDecorView());
        View payList = latestPopup().getContentView();
        assertEquals(9, ((ListView) payList.findViewById(id(game, "payList"))).getAdapter().getCount());

        new AccountDailog(game).showDialog(new AccountDailog.AccountCount() {
            public void onSucess(int num) { calls.add("account " + num); }
            public void onCancel() { }
        });
        Dialog accounts = ShadowDialog.getLatestDialog();
        View second = accounts.findViewById(id(game, "img_02"));
        // The check expects img_02 to be visible only after 300 ms of main-looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        second.performClick(); // a quick second tap, delivered after the first closed the dialog
        // Two clicks give exactly one callback, with the number 2. The tap that arrives after the
        // dialog has closed adds nothing.
        assertEquals(Arrays.asList("account 2"), calls);
        assertFalse(accounts.isShowing());

        NutsProgrssDialogAuto.createProgrssDialog(game, "Logging in...", null).show();
        // The text is read from the dialog window's decor view, because the dialog's views are not
        // in the activity's layout.
        assertEquals("Logging in...", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "nuts_dialog_info"));

        NutsProgressDialogFragment.snewInstance("Please wait").show(game.getFragmentManager(), "progress");
        // A platform fragment transaction commits asynchronously, so the looper is idled before
        // the dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please wait", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "nuts_dialog_info"));
    }

    @Test
    public void screenshotPermissionCheckAndProductList() throws Exception {
        initSdk("standard", "en");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        File shot = new File(game.getCacheDir(), "shots/screen.png");
        NutsScreenShot.shoot(game, shot);
        // Bytes 1 to 3 of every PNG file spell "PNG" in ASCII, so this checks the format without
        // decoding the image.
        assertEquals("PNG", new String(Files.readAllBytes(shot.toPath()), 1, 3, StandardCharsets.US_ASCII));
        game.getWindow().setLayout(200, 200); // a window smaller than the display, as in split screen
        shadowOf(Looper.getMainLooper()).idle();
        NutsScreenShot.shoot(game, shot);
        // A PNG's width is the big-endian int at offset 16: an 8-byte signature, then a 4-byte
        // chunk length, then a 4-byte chunk type. ByteBuffer reads big-endian by default, and 200
        // shows that the shot follows the window size, not the display size.
        assertEquals(200, ByteBuffer.wrap(Files.readAllBytes(shot.toPath()), 16, 4).getInt()); // the PNG's width

        new CheckPermission(game).checkSDKPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // checkSDKPermission must request READ_PHONE_STATE first.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This layout supplies the pays_empty container that the fragment replaces.
        host.setContentView(NutsResUtils.getResId(host, "nuts_activity_null", "layout"));
        host.getSupportFragmentManager().beginTransaction().replace(id(host, "pays_empty"), NutsThreadpayFragment.newInstance()).commit();
        final GridView grid = host.findViewById(id(host, "nuts_pay"));
        // The grid has no adapter until the product list arrives, so the test polls for it.
        waitUntil(() -> grid.getAdapter() != null);
        // There is one grid item per BackendStub.PRODUCTS row, and column 2 of a row is shown as
        // the item's info.
        assertEquals(BackendStub.PRODUCTS.length, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(BackendStub.PRODUCTS[0][2], text(first, "pay_item_info"));

        // A signed-in player taps a product's Buy button: the purchase starts and the host restarts.
        logInPlayer1(game);
        // The GridView creates child views only at layout, so the test waits for the first child
        // before looking up its Buy button.
        waitUntil(() -> grid.getChildCount() > 0);
        // tap dispatches real touches from the window root, so the button's position in the window
        // decides what receives them, unlike performClick.
        tap(host, grid.getChildAt(0).findViewById(id(host, "pay_item_oays")));
        waitUntil(host::isFinishing);
        // The purchase finishes the host and starts an intent whose action is "ResActivity".
        assertEquals("ResActivity", shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void popupDialogsFollowTheActivityAndReportEachCancel() {
        final List<String> calls = new ArrayList<>();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        View decor = first.get().getWindow().getDecorView();
        NutsPopuDialog popup = NutsPopuDialog.getInstance(first.get());
        popup.setDialogCallback(new NutsDialogCallback() {
            public void bind() { }
            public void inGame() { calls.add("inGame"); }
            public void onCancel() { calls.add("cancel"); }
        });
        popup.showDialog(decor, "Quit?", "Yes", "No");
        latestPopup().getContentView().findViewById(id(first.get(), "btn_pos")).performClick();
        popup.showDialog(decor, "Quit?", "Yes", "No");
        latestPopup().dismiss(); // Back
        // Each showing reports exactly one callback. The positive button gives only inGame, and a
        // dismiss gives only cancel.
        assertEquals(Arrays.asList("inGame", "cancel"), calls);

        // The info dialog is first made for the activity that is then destroyed. getInstance for
        // the second activity must rebind it.
        NutsInfoDialog.getInstance(first.get(), "First", "OK", true);
        first.destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        decor = second.getWindow().getDecorView();
        NutsPopuDialog.getInstance(second).showDialog(decor, "Quit?", "Yes", "No");
        // The popup's views must use the new activity as their context, not the destroyed one.
        assertSame(second, latestPopup().getContentView().getContext());
        NutsInfoDialog.getInstance(second, "Second", "OK", true).showDialog(decor);
        // The shown text must come from the latest getInstance call, "Second", not the earlier
        // "First".
        assertEquals("Second", text(latestPopup().getContentView(), "tv_info"));

        // made with the application's context, the popup still goes on the given parent's window
        new NutsPopuDialog(second.getApplication()).showDialog(decor, "Quit?", "Yes", "No");
        // The popup's root window token must equal the decor's token, which places it on the
        // second activity's window.
        assertEquals(decor.getWindowToken(), ((WindowManager.LayoutParams) latestPopup().getContentView().getRootView().getLayoutParams()).token);
    }

    /** A finger's tap at the view's centre, dispatched from the window's root. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window location plus half the size gives the centre. For example, a view at (40,
        // 100) that is 80×20 is tapped at (80, 110).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN at time 0 and UP at 10 ms fall on the same point, so the view sees a tap rather
        // than a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click work that the view posts after ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int id(Activity activity, String name) {
        return NutsResUtils.getResId(activity, name, "id");
    }

    private static String text(View root, String name) {
        // The id is resolved with the root view's own context. A missing view throws
        // NullPointerException, and a view that is not a TextView throws ClassCastException.
        return ((TextView) root.findViewById(NutsResUtils.getResId(root.getContext(), name, "id"))).getText().toString();
    }
}
