/*
 * Exercises the VI login variants through activities built by Robolectric: the saved-account list,
 * the bind prompt that auto-login shows, and the user centre's email and account bind forms. Each
 * SDK call that starts NutsLoginActivity is followed by next(), which builds the started intent
 * into a live activity. Results arrive through the shared callback, which queues success bundles
 * and counts cancels. Popups are looked up in the window manager's views rather than in the
 * activity, and the saved user is read back from the UserConfig table.
 */
package com.weltario.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.OtherConfig;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.view.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account list (VI), the bind prompt of auto-login, and the user centre's two bind forms. */
public class AccountListBindTest extends SdkTestBase {
    /**
     * Set by initSdk, either directly or through guestThenAccount; every start and every activity
     * lookup runs against it.
     */
    private Activity game;
    /**
     * Filled by onSuccess and emptied in order by awaitSuccess; a result nobody awaits stays here.
     */
    private final List<Bundle> successes = new ArrayList<>();
    private int cancels;
    private final NutsSDKCallback callback = new NutsSDKCallback() {
        @Override
        public void onSuccess(Bundle result) {
            successes.add(result);
        }

        @Override
        public void onCancel() {
            cancels++;
        }

        @Override
        public void onFail() {
        }
    };

    /**
     * These flags are static, so each test resets them before it runs to keep one test's switch,
     * setting or bind state out of the next.
     */
    @Before
    public void resetFlags() {
        NutsConstant.switchAccount = false;
        NutsConstant.isSetting = false;
        NutsConstant.SettingTAG = false;
        NutsConstant.isNUtsBindFacebook = false;
        OtherConfig.isGoogleLogin = false;
        NutsSDKConfig.setLoginTypeAndOne(null);
    }

    @Test
    public void accountListShowsTheSavedTypesAndATapLogsInWithOne() throws Exception {
        guestThenAccount();
        NutsLoginActivity list = startLogin();
        // Both saved types show a row; Facebook, never used here, does not.
        assertTrue(view(list, "nuts_account_nuts").isShown());
        assertTrue(view(list, "nuts_account_guest").isShown());
        assertFalse(view(list, "nuts_account_facebook").isShown());
        assertEquals("player1", ((TextView) view(list, "nuts_account_nuts_tv")).getText().toString());

        // One tap logs straight in with that saved type, with no password typed, and ends the
        // list.
        view(list, "nuts_account_nuts").performClick();
        Bundle result = awaitSuccess();
        assertEquals("NUTS_USER_NUTS", result.getString("NUTS_USER_TYPE"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void accountListSwitchesKeepOneAutoLoginTypeThatTheNextLoginKeeps() throws Exception {
        guestThenAccount();
        NutsLoginActivity list = startLogin();
        SwitchButton nuts = view(list, "SwitchButton_nuts");
        SwitchButton guest = view(list, "SwitchButton_guest");
        SwitchButton facebook = view(list, "SwitchButton_facebook");
        // Turning Facebook on and then guest on leaves only guest on, and turning the account on
        // turns guest off: at most one switch is on, and its type is the one stored in
        // NutsSDKConfig.
        facebook.performClick();
        guest.performClick();
        assertFalse(facebook.isChecked());
        nuts.performClick();
        assertTrue(nuts.isChecked());
        assertFalse(guest.isChecked());
        assertFalse(facebook.isChecked());
        assertEquals("NUTS_USER_NUTS", NutsSDKConfig.getLoginTypeAndOne());

        // The tap that logs in drops the other saved types: the next start logs in as the account.
        view(list, "nuts_account_nuts").performClick();
        awaitSuccess();
        autoLogin();
        assertEquals("NUTS_USER_NUTS", awaitSuccess().getString("NUTS_USER_TYPE"));
        // The second login came from auto-login, so no activity was started for it.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void bindPromptOfTheFourthFacebookAutoLoginBindsEntersOrCancels() throws Exception {
        game = initSdk("full", "vi");
        FacebookStandIn.signIn("fb42", "Fay", null);
        click(startLogin(), "login_btn_facebook");
        assertEquals("NUTS_USER_FACEBOOK", awaitSuccess().getString("NUTS_USER_TYPE"));
        // Three auto-logins after the Facebook login succeed quietly, and each success is
        // consumed.
        for (int i = 0; i < 3; i++) {
            autoLogin();
            awaitSuccess();
        }

        autoLogin(); // the fourth shows the prompt
        assertEquals(NutsLangConfig.getInstance().findMessage("tourist_signin_alert"),
                ((TextView) popup("txt_msg")).getText().toString());
        // The positive button enters the game as the same Facebook user.
        popup("btn_pos").performClick();
        Bundle entered = awaitSuccess();
        assertEquals("NUTS_USER_FACEBOOK", entered.getString("NUTS_USER_TYPE"));
        int facebookUser = user().getUserID();
        assertEquals("" + facebookUser, entered.getString("NUTS_USER_ID"));

        autoLogin(); // the person closes it with Back
        View root = popup("txt_msg").getRootView();
        // Back is sent to the popup's root as a down event and an up event; closing this way
        // starts a plain login screen with no extras.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(NutsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getExtras());

        autoLogin();
        // The negative button starts the login screen with the NUTS_USER_BIND extra, which opens
        // the bind form.
        popup("btn_neg").performClick();
        Intent bind = shadowOf(game).getNextStartedActivity();
        assertEquals("NUTS_USER_BIND", bind.getStringExtra("NUTS_USER_BIND"));
        fillBind(Robolectric.buildActivity(NutsLoginActivity.class, bind).setup().get(), "fayname1");
        assertEquals("NUTS_USER_NUTS", awaitSuccess().getString("NUTS_USER_TYPE"));
        // the Facebook user (not a new one) now has the account name
        assertEquals(facebookUser, user().getUserID());
        // No step left a second, unclaimed success behind.
        assertTrue(successes.isEmpty());
    }

    @Test
    public void userCenterBindsAnEmailOnlyWithTheMailedCode() throws Exception {
        guestThenAccount();
        NutsGameSDK.showUserCenter(game, callback);
        NutsLoginActivity center = next();
        click(center, "bin_email");
        type(center, "nuts_bind_name", "p1@example.com");
        click(center, "nuts_bind_get");
        // The code request answers with an info popup, found in the window manager, not with a
        // toast.
        waitUntil(() -> popup("tv_info") != null);
        assertEquals(NutsLangConfig.getInstance().findMessage("22"), ((TextView) popup("tv_info")).getText().toString());
        popup("info_yes").performClick();
        String code = BackendStub.lastEmailCode("player1");

        // Picks any code other than the mailed one: 111111 if the mailed code is 000000, otherwise
        // 000000.
        type(center, "nuts_bind_pw", code.equals("000000") ? "111111" : "000000");
        click(center, "nuts_bind_yes");
        // The wrong code is refused with the status_-7 custom toast, and no email is saved.
        waitUntil(() -> ShadowToast.showedCustomToast(NutsLangConfig.getInstance().findMessage("status_-7"), id("text")));
        assertNull(user().getEmial());

        type(center, "nuts_bind_pw", code);
        // With the backend down the right code fails with info "24", and the latest dialog must
        // not be left showing.
        withBackendDown(() -> {
            click(center, "nuts_bind_yes");
            waitUntil(() -> popup("tv_info") != null);
            return null;
        });
        assertEquals(NutsLangConfig.getInstance().findMessage("24"), ((TextView) popup("tv_info")).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        popup("info_yes").performClick();
        // The retry with the same code succeeds, saves the email and closes the centre once the
        // popup is confirmed.
        click(center, "nuts_bind_yes");
        waitUntil(() -> popup("tv_info") != null);
        assertEquals(NutsLangConfig.getInstance().findMessage("bindSucess"), ((TextView) popup("tv_info")).getText().toString());
        assertEquals("p1@example.com", user().getEmial());
        popup("info_yes").performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void backClosesTheUserCentreWithOneCancel() throws Exception {
        guestThenAccount();
        // Two rounds: each Back and destroy must add exactly one cancel, so a close never reports
        // twice and a second centre still reports.
        for (int closes = 1; closes <= 2; closes++) {
            NutsGameSDK.showUserCenter(game, callback);
            ActivityController<NutsLoginActivity> center = Robolectric.buildActivity(NutsLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            // Back goes to onKeyDown, then the controller runs the rest of the lifecycle, so
            // cancels from any later step are counted too.
            center.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            center.pause().stop().destroy();
            assertEquals(closes, cancels);
        }
    }

    @Test
    public void userCenterBindsAGuestToANewAccountButNotToATakenName() throws Exception {
        BackendStub.addAccount("taken1", "secret1");
        game = initSdk("full", "vi");
        click(startLogin(), "login_btn_guest");
        awaitSuccess();
        NutsGameSDK.showUserCenter(game);
        NutsLoginActivity center = next();
        click(center, "bin_email");
        // A guest who opens the email bind first sees info "30", and then the account bind form is
        // used.
        assertEquals(NutsLangConfig.getInstance().findMessage("30"), ((TextView) popup("tv_info")).getText().toString());
        popup("info_yes").performClick();

        fillBind(center, "taken1");
        // A taken name is refused with status_-1, and the user stays a guest.
        waitUntil(() -> ShadowToast.showedCustomToast(NutsLangConfig.getInstance().findMessage("status_-1"), id("text")));
        assertEquals("NUTS_USER_GUEST", user().getUserType());

        // A new name turns the same row into an account named newname1 and clears its guest login.
        fillBind(center, "newname1");
        Bundle result = awaitSuccess();
        assertEquals("NUTS_USER_NUTS", result.getString("NUTS_USER_TYPE"));
        assertEquals("newname1", user().getUsername());
        assertNull(user().getGuestLogin());
        assertTrue(center.isFinishing());
    }

    /** VI game: a guest login, then switch account and an account login: both types stay saved. */
    private void guestThenAccount() throws Exception {
        BackendStub.addAccount("player1", "secret1");
        game = initSdk("full", "vi");
        click(startLogin(), "login_btn_guest");
        awaitSuccess();
        // switchAccount opens a login screen where the account logs in, and the guest type stays
        // saved beside it.
        NutsGameSDK.switchAccount(game, callback);
        NutsLoginActivity login = next();
        type(login, "login_user_name", "player1");
        type(login, "login_user_pw", "secret1");
        click(login, "login_btn_login");
        awaitSuccess();
        // Reset after the switch so the rest of the test runs with the flag false, as resetFlags
        // left it.
        NutsConstant.switchAccount = false;
    }

    private void fillBind(Activity center, String name) {
        type(center, "nuts_bind_nuts_name", name);
        // The same password goes in both password fields, so only the name decides the outcome.
        type(center, "nuts_bind_nuts_pw", "secret2");
        type(center, "nuts_bind_pw", "secret2");
        click(center, "nuts_bind_nuts_yes");
    }

    /** The game starts login with a saved account; runs the SDK's one-second delay. */
    private void autoLogin() {
        NutsGameSDK.startNutsLogin(game, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private NutsLoginActivity startLogin() {
        NutsGameSDK.startNutsLogin(game, callback);
        return next();
    }

    private NutsLoginActivity next() {
        // getNextStartedActivity takes the intent off the started list, so each start is built
        // once; setup takes the activity through create to resume.
        return Robolectric.buildActivity(NutsLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private Bundle awaitSuccess() throws Exception {
        waitUntil(() -> !successes.isEmpty());
        // Takes the oldest success, so results are checked in the order they arrived.
        return successes.remove(0);
    }

    private UserConfig user() {
        // Every check reads the saved user from the UserConfig row with id "1".
        return DBManager.getInstance().getDao(UserConfig.class).queryById("1");
    }

    private static int id(String name) {
        return NutsResUtils.getResId(RuntimeEnvironment.getApplication(), name, "id");
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Activity activity, String name) {
        return (V) activity.findViewById(id(name));
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    private static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    /** A view of the newest popup window (NutsPopuDialog, NutsInfoDialog) still on screen. */
    private static View popup(String name) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
        // Searches the newest window first, so a popup opened later wins over an older one still
        // attached; returns null when none has the id, which waitUntil polls for.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id(name));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
