/*
 * Drives the login screen's account flows end to end. Each test seeds accounts through BackendStub
 * and starts the SDK with initSdk for a UI style and language. It then opens NutsLoginActivity
 * through NutsGameSDK.startNutsLogin and works the screen by view names with the base class's
 * helpers. Results are checked through toasts and info dialogs by message key, the success bundles
 * gathered in calls, the saved UserConfig row and whether the screen finishes.
 */
package com.weltario.play;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.db.DBManager;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsGameSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account and password login, register and forgotten password, through their screens. */
public class AccountJobsTest extends LoginScreenTestBase {

    @Test
    public void fullStyleLogsInWithAccountOnTheLoginScreenAndThenFromTheSavedAccount() throws Exception {
        BackendStub.addAccount("player1", "secret1");
        client.iconBig = "http://127.0.0.1:1/logo.png"; // a logo that cannot load must not stop the screen
        Activity game = initSdk("full", "en");
        NutsGameSDK.startNutsLogin(game, calls);
        NutsLoginActivity screen = openedScreen(game);
        // Opens the register form and leaves it with the hardware Back key before any login
        // attempt.
        click(screen, "login_btn_reg");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(view(screen, "login_user_name")); // Back leads to this style's login form
        type(screen, "login_user_name", "player1");

        // A login with a name but no password gives the toast text("33").
        click(screen, "login_btn_login");
        assertEquals(text("33"), lastToast());
        type(screen, "login_user_pw", "wrong11");
        click(screen, "login_btn_login");
        // A wrong password shows the status_-3 toast, gives no success and leaves the screen open
        // for another try.
        waitForToast("status_-3");
        assertTrue(calls.success.isEmpty());
        assertFalse(screen.isFinishing());

        type(screen, "login_user_pw", "secret1");
        click(screen, "login_btn_login");
        waitForLogin(1);
        assertEquals("NUTS_USER_NUTS", calls.success.get(0).getString("NUTS_USER_TYPE"));
        assertTrue(screen.isFinishing());

        // With the account now saved, a second start opens no screen; after passDelay a second
        // success arrives with the same ticket as the first.
        NutsGameSDK.startNutsLogin(game, calls);
        assertNull(openedScreen(game));
        passDelay();
        assertEquals(2, calls.success.size());
        assertEquals(calls.success.get(0).getString("NUTS_USER_TICKET"), calls.success.get(1).getString("NUTS_USER_TICKET"));
    }

    @Test
    public void registerChecksTheNameAndBothPasswordsThenLogsIn() throws Exception {
        BackendStub.addAccount("taken1", "secret1");
        Activity game = initSdk("standard", "en");
        NutsGameSDK.startNutsLogin(game, calls);
        NutsLoginActivity screen = openedScreen(game);
        click(screen, "login_btn_reg");
        // Leaves the register form and opens it again before it is filled in.
        click(screen, "design_back");
        click(screen, "login_btn_reg");
        type(screen, "nuts_reg_name", "taken1");
        ((TextView) view(screen, "nuts_reg_name")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        waitForToast("status_-1");
        type(screen, "nuts_reg_pw", "secret1");
        // nuts_reg_mail takes the repeated password here; a mismatch gives text("pwsome").
        type(screen, "nuts_reg_mail", "secret2");
        click(screen, "nuts_reg_yes");
        assertEquals(text("pwsome"), lastToast());
        type(screen, "nuts_reg_mail", "secret1");
        click(screen, "nuts_reg_yes");
        // Matching passwords still fail while the name is taken, and nothing logs in.
        waitForToast("status_-1");
        assertTrue(calls.success.isEmpty());

        type(screen, "nuts_reg_name", "newbie1");
        // With the backend unreachable the error toast shows, and no dialog may be left showing
        // afterwards.
        withBackendDown(() -> {
            click(screen, "nuts_reg_yes");
            waitForToast("nuts_service_err");
            return null;
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(screen, "nuts_reg_yes");
        waitForLogin(1);
        assertEquals("NUTS_USER_NUTS", calls.success.get(0).getString("NUTS_USER_TYPE"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeOnAFreshInstallAndAfterLogout() throws Exception {
        BackendStub.addAccount("player2", "oldpass1");
        Activity game = initSdk("full", "en");
        NutsGameSDK.startNutsLogin(game, calls);
        NutsLoginActivity screen = openedScreen(game);
        // A fresh install: no account is saved on the device, and the reset saves none.
        askForResetCode(screen, "player2");
        type(screen, "nuts_forget_code", BackendStub.lastResetCode("player2"));
        type(screen, "nuts_forget_pw", "midpass1");
        click(screen, "nuts_forget_yes");
        waitForToast("pwInfomessage");
        // After the reset the forgotten-password form is gone and no account row is stored, so the
        // login is typed by hand.
        assertNull(view(screen, "nuts_forget_name"));
        assertNull(DBManager.getInstance().getDao(UserConfig.class).queryById("1"));
        signIn(screen, "player2", "midpass1");
        waitForLogin(1);
        // After logout the next start must open a screen again; signIn fails on a null screen.
        NutsGameSDK.NutsLogOUt(game, success -> { });

        NutsGameSDK.startNutsLogin(game, calls);
        screen = openedScreen(game);
        askForResetCode(screen, "player2");
        type(screen, "nuts_forget_code", "wrong");
        type(screen, "nuts_forget_pw", "newpass1");
        click(screen, "nuts_forget_yes");
        // A wrong code gives status_-7 and keeps the form open for another try.
        waitForToast("status_-7");

        // Only the code is retyped; newpass1 stays in its field from before.
        type(screen, "nuts_forget_code", BackendStub.lastResetCode("player2"));
        click(screen, "nuts_forget_yes");
        waitForToast("pwInfomessage");
        assertNull(view(screen, "nuts_forget_name"));
        signIn(screen, "player2", "newpass1");
        waitForLogin(2);
    }

    /** Opens the forgotten-password form from the login screen and has the mail code sent to that account. */
    private static void askForResetCode(NutsLoginActivity screen, String name) throws Exception {
        click(screen, "login_tv_getpw");
        confirmInfoDialog("pwInfo");
        type(screen, "nuts_forget_name", name);
        click(screen, "nuts_forget_get");
        confirmInfoDialog("22");
    }

    /**
     * Checks the screen first, since openedScreen can give null, as it does at the second start in
     * the first test.
     */
    private static void signIn(NutsLoginActivity screen, String name, String pw) {
        assertNotNull(screen);
        type(screen, "login_user_name", name);
        type(screen, "login_user_pw", pw);
        click(screen, "login_btn_login");
    }
}
