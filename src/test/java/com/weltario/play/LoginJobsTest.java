/*
 * Tests the ways NutsGameSDK starts login: standard style, lite style and switchAccount. The tests
 * assert which login screen opens, or that none does, and what the callback reports. openedScreen
 * returns null when nothing was started, which is how a silent login from the saved account is
 * told apart from one needing the screen. passDelay runs the one-second delay before that
 * saved-account login.
 */
package com.weltario.play;

import android.app.Activity;
import android.view.View;

import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsGameSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** startNutsLogin per login style, guest login, saved-account login, logout and switch account. */
public class LoginJobsTest extends LoginScreenTestBase {

    @Test
    public void standardStyleGuestLoginThenLogsInAgainFromTheSavedAccount() throws Exception {
        Activity game = initSdk("standard", "en");
        NutsGameSDK.startNutsLogin(game, calls);
        NutsLoginActivity screen = openedScreen(game);
        assertNotNull(view(screen, "login_btn_reg"));
        // Standard style first shows the register button; the name field appears only after a
        // click on login.
        assertNull(view(screen, "login_user_name"));

        click(screen, "login_btn_guest");
        waitForLogin(1);
        assertEquals("NUTS_USER_GUEST", calls.success.get(0).getString("NUTS_USER_TYPE"));
        String ticket = calls.success.get(0).getString("NUTS_USER_TICKET");
        assertNotNull(ticket);
        assertTrue(screen.isFinishing());

        // Second call: no screen, the saved guest logs in after the delay.
        NutsGameSDK.startNutsLogin(game, calls);
        assertNull(openedScreen(game));
        passDelay();
        assertEquals(2, calls.success.size());
        assertEquals("NUTS_USER_GUEST", calls.success.get(1).getString("NUTS_USER_TYPE"));
        // The same guest is logged in again, so the ticket is unchanged.
        assertEquals(ticket, calls.success.get(1).getString("NUTS_USER_TICKET"));
    }

    @Test
    public void liteStyleLogsInAsGuestWithoutAScreenUntilLoggedOut() throws Exception {
        // Lite style in Arabic logs in as a guest straight away, without a screen.
        Activity game = initSdk("lite", "ar");
        NutsGameSDK.startNutsLogin(game, calls);
        assertNull(openedScreen(game));
        waitForLogin(1);
        assertEquals("NUTS_USER_GUEST", calls.success.get(0).getString("NUTS_USER_TYPE"));

        NutsGameSDK.startNutsLogin(game, calls);
        assertNull(openedScreen(game));
        passDelay();
        assertEquals(2, calls.success.size());
        assertEquals(calls.success.get(0).getString("NUTS_USER_TICKET"), calls.success.get(1).getString("NUTS_USER_TICKET"));

        final Boolean[] loggedOut = new Boolean[1];
        // The logout callback runs before NutsLogOUt returns, so the flag can be checked at once.
        NutsGameSDK.NutsLogOUt(game, success -> loggedOut[0] = success);
        assertEquals(Boolean.TRUE, loggedOut[0]);
        NutsGameSDK.startNutsLogin(game, calls);
        // After logout the screen opens, with the guest button but without the login button.
        NutsLoginActivity screen = openedScreen(game);
        assertNotNull(view(screen, "login_btn_guest"));
        assertNull(view(screen, "login_btn_login"));
        passDelay();
        // Still two successes, so no saved-account login ran after logout.
        assertEquals(2, calls.success.size());
    }

    @Test
    public void switchAccountOpensTheScreenWithCloseAndSignsInThroughSignIn() throws Exception {
        BackendStub.addAccount("player3", "secret3");
        Activity game = initSdk("standard", "en");
        NutsGameSDK.switchAccount(game, calls);
        NutsLoginActivity screen = openedScreen(game);
        // Opened by switchAccount, the screen shows its close button.
        assertEquals(View.VISIBLE, view(screen, "design_close").getVisibility());

        // The first click opens the account form, the second submits it.
        click(screen, "login_btn_login");
        type(screen, "login_user_name", "player3");
        type(screen, "login_user_pw", "secret3");
        click(screen, "login_btn_login");
        waitForLogin(1);
        assertEquals("NUTS_USER_NUTS", calls.success.get(0).getString("NUTS_USER_TYPE"));
        assertTrue(screen.isFinishing());
    }
}
