/*
 * Tests NutsGameSDK's public calls other than login and pay. These are the permission request, the
 * exit dialog, tracking sent to AppsFlyerStandIn and to BackendStub's track actions, language
 * updates, and the customer-service screens. Recorder implements the permission, exit and pay
 * callbacks and writes each call into events. ExitCallBack.cancel and NutsPayCallback.onCancel
 * both write "cancel". Tracking is read back through event for AppsFlyer and trackedData for the
 * backend, whose action and event lists share an index.
 */
package com.weltario.play;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appsflyer.AppsFlyerStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.callback.ExitCallBack;
import com.weltario.play.callback.NutsPayCallback;
import com.weltario.play.callback.PermissionCallback;
import com.weltario.play.permission.PermissionsActivity;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Permission request, exit dialog, tracking, language and the customer-service screen. */
public class PublicJobsTest extends LoginScreenTestBase {
    /**
     * Callback names in the order the SDK made them.
     */
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    @Before
    public void noUserYet() {
        // The user id is static; it is reset so a role created before login carries 0.
        NutsSDKConfig.setUserid(0);
    }

    @Test
    public void permissionIsAgreedAtOnceWhenHeldElseAskedFor() {
        // A bare activity acting as the game; the SDK is not initialised for these tests.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Already granted, so onAgree comes at once and no activity is started.
        NutsGameSDK.showPermissionRequest(game, Manifest.permission.CAMERA, recorder);
        assertEquals(Collections.singletonList("agree"), events);
        assertNull(shadowOf(game).getNextStartedActivity());

        // Not granted, so PermissionsActivity asks; a grant adds a second "agree".
        PermissionsActivity asking = askFor(game, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("agree", "agree"), events);
        assertTrue(asking.isFinishing());
    }

    @Test
    public void refusedPermissionReportsOnRefused() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity asking = askFor(game, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.singletonList("refused"), events);
        assertTrue(asking.isFinishing());
    }

    @Test
    public void exitDialogReportsExitOrCancelByButton() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = showExitDialog(game);
        assertEquals(text("exitmessage"), ((TextView) dialog.findViewById(id(game, "txt_msg"))).getText().toString());
        // The negative button is the one that exits.
        dialog.findViewById(id(game, "btn_neg")).performClick();
        assertEquals(Collections.singletonList("exit"), events);

        // A new dialog; its positive button cancels.
        showExitDialog(game).findViewById(id(game, "btn_pos")).performClick();
        assertEquals(Arrays.asList("exit", "cancel"), events);
    }

    @Test
    public void exitDialogDismissedReportsCancel() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        showExitDialog(game);
        // Dismissing without a button also counts as cancel.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals(Collections.singletonList("cancel"), events);
    }

    @Test
    public void trackingReachesAppsFlyerAndTrackDo() throws Exception {
        Activity game = initSdk("standard", "en");
        // The first initialisation tracks an install.
        waitUntil(() -> BackendStub.trackedActions().contains("Track_Install"));
        initSdk("standard", "en");
        // A second initialisation tracks a launch, and nothing else.
        waitUntil(() -> BackendStub.trackedActions().size() == 2);
        assertEquals(Arrays.asList("Track_Install", "Track_Launch"), BackendStub.trackedActions());

        NutsGameSDK.appsflyInit(game, "af-key");
        // The name is followed by key and value pairs, so "map" maps to "forest".
        NutsGameSDK.NutsEventTracking(game, "level_up", "level", "5", "map", "forest", "hero", "knight");
        Map<String, Object> values = Collections.<String, Object>singletonMap("item", "sword");
        // A map is passed on unchanged.
        NutsGameSDK.EventTracking(game, "buy", values);
        assertEquals("af-key", AppsFlyerStandIn.trackingKey);
        assertEquals("forest", event("level_up").values.get("map"));
        assertEquals(values, event("buy").values);

        // A guest logs in, then the game creates a role.
        NutsGameSDK.startNutsLogin(game, calls);
        click(openedScreen(game), "login_btn_guest");
        waitForLogin(1);
        NutsGameSDK.CreateRoleTracking(game, "s1", "r9", "Hero");
        assertEquals("Hero", event("CreateRole").values.get("Game_RoleName"));
        waitUntil(() -> BackendStub.trackedActions().containsAll(Arrays.asList("Track_Login", "Track_Create_Role")));
        // The role is tracked with the id of the guest who just logged in.
        assertEquals(trackedData("Track_Login").get("userid"), trackedData("Track_Create_Role").get("userid"));
    }

    @Test
    public void createRoleBeforeAnyLoginCarriesUserIdZero() throws Exception {
        Activity game = initSdk("standard", "en");
        NutsGameSDK.CreateRoleTracking(game, "s1", "r1", "Hero");
        waitUntil(() -> BackendStub.trackedActions().contains("Track_Create_Role"));
        // No login yet, so the id is the 0 set before each test.
        assertEquals(0, trackedData("Track_Create_Role").get("userid").getAsInt());
    }

    @Test
    public void updateLangChangesRequestsAndScreens() throws Exception {
        Activity game = initSdk("standard", "en");
        BackendStub.addAccount("player1", "secret1");
        // Changes the language after initialising with "en".
        NutsGameSDK.updateLang("ar");
        NutsGameSDK.startNutsLogin(game, calls);
        NutsLoginActivity login = openedScreen(game);
        click(login, "login_btn_login");
        // Arabic aligns the name field to the right.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((EditText) view(login, "login_user_name")).getGravity());

        type(login, "login_user_name", "player1");
        type(login, "login_user_pw", "secret1");
        click(login, "login_btn_login");
        waitUntil(() -> BackendStub.trackedActions().contains("Track_Login"));
        Map<String, String> loginEvent = BackendStub.trackedEvents().get(BackendStub.trackedActions().indexOf("Track_Login"));
        // The login request carries the new language.
        assertEquals("ar", loginEvent.get("language"));
    }

    /** The game opens it itself; back reports to the pay callback, as on the other NutsPayActivity screens. */
    @Test
    public void customerServiceShowsTheUserAndBackCancels() {
        // Set directly, because the game opens this screen itself instead of going through
        // startNutsPay.
        NutsGameSDK.mNutsPayCallback = recorder;
        NutsSDKConfig.setUserid(100123);
        // Both texts, the title and the user line, appear on the CostomerHome screen.
        assertEquals(2, shownTexts(openPayActivity("CostomerHome"), "Customer Service", "User ID: 100123"));
        NutsPayActivity screen = openPayActivity("NutsCustomer");
        assertEquals(2, shownTexts(screen, "Customer Service", "User ID: 100123"));

        // The hardware back key finishes the screen and reports onCancel.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singletonList("cancel"), events);
    }

    private static NutsPayActivity openPayActivity(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NutsPayActivity.class).putExtra("Action", action);
        return Robolectric.buildActivity(NutsPayActivity.class, intent).setup().get();
    }

    /** How many of the texts the screen in pays_empty shows. */
    private static int shownTexts(Activity screen, String... texts) {
        // findViewsWithText appends matches to this list, so every match of every text is counted.
        // A text shown twice counts twice.
        ArrayList<View> found = new ArrayList<>();
        for (String text : texts) {
            // TextView matching is a case-insensitive contains test on the shown text.
            view(screen, "pays_empty").findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.size();
    }

    private PermissionsActivity askFor(Activity game, String permission, int answer) {
        // The permission is not held, so the SDK starts PermissionsActivity from the game.
        NutsGameSDK.showPermissionRequest(game, permission, recorder);
        Intent started = shadowOf(game).getNextStartedActivity();
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Only the asked permission is requested.
        assertEquals(permission, request.requestedPermissions[0]);
        // The answer is fed back as the result of that request.
        asking.onRequestPermissionsResult(request.requestCode, new String[]{permission}, new int[]{answer});
        return asking;
    }

    /** Writes each callback the SDK makes into events. */
    private class Recorder implements PermissionCallback, ExitCallBack, NutsPayCallback {
        public void onAgree() { events.add("agree"); }
        public void onRefused() { events.add("refused"); }
        public void exit() { events.add("exit"); }
        public void cancel() { events.add("cancel"); }
        public void onSuccess(Bundle result) { events.add("paid"); }
        public void onFail(String message) { events.add("fail"); }
        public void onCancel() { events.add("cancel"); }
    }

    private View showExitDialog(Activity game) {
        NutsGameSDK.ExitGame(game, recorder);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static int id(Activity activity, String name) {
        return NutsResUtils.getResId(activity, name, "id");
    }

    private static AppsFlyerStandIn.Event event(String name) {
        // Returns the first AppsFlyer event with that name, or fails the test when none was
        // logged.
        for (AppsFlyerStandIn.Event event : AppsFlyerStandIn.events) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        throw new AssertionError("no AppsFlyer event " + name);
    }

    private static JsonObject trackedData(String action) {
        // Uses the first occurrence of the action; its "data" field is JSON and is parsed.
        int i = BackendStub.trackedActions().indexOf(action);
        return JsonParser.parseString(BackendStub.trackedEvents().get(i).get("data")).getAsJsonObject();
    }
}
