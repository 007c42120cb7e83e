/*
 * Tests SDK initialisation against BackendStub through SdkTestBase's helpers. A successful init
 * writes the server's token into the stored SDKConfig row, changes the login-style flags and
 * records an install action. With the backend stopped, init reports failure and shows a custom
 * toast. A login that is waiting on a refused init closes its loading dialog.
 */
package com.weltario.play;

import android.app.Activity;
import android.app.Dialog;

import com.weltario.play.bean.SDKConfig;
import com.weltario.play.db.DBManager;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsSDKConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void initStoresTheServerTokenAndLoginStyle() throws Exception {
        initSdk("full", "en");
        // Init keeps its config in the row with id "1". Matching the in-memory token, and
        // differing from the "NutsToken" literal, shows that the server's token was stored.
        SDKConfig config = DBManager.getInstance().getDao(SDKConfig.class).queryById("1");
        assertEquals(NutsSDKConfig.getToken(), config.getToken());
        assertNotEquals("NutsToken", config.getToken());
        // SdkTestBase sets loginWithEN true and loginWithVI false before each test, so these
        // checks show that init flipped both flags.
        assertTrue(NutsConstant.loginWithVI);
        assertFalse(NutsConstant.loginWithEN);
        assertTrue(BackendStub.trackedActions().contains("Track_Install"));
    }

    @Test
    public void initWithTheServerDownFailsWithAToast() throws Exception {
        // Once the backend is stopped, initialise gets its answer from the init callback reporting
        // false, not from waitUntil timing out.
        BackendStub.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(initialise(activity, "en"));
        // The toast is matched by the localized "sdk_initial_error" message inside the view with
        // the "text" id.
        assertTrue(ShadowToast.showedCustomToast(NutsLangConfig.getInstance().findMessage("sdk_initial_error"),
                com.weltario.play.support.NutsResUtils.getResId(activity, "text", "id")));
    }

    /** The server refuses init (unknown client): a login waiting for it closes its loading dialog. */
    @Test
    public void loginWaitingForARefusedInitStopsLoading() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // BackendStub registers only CLIENT_ID, so the server refuses "no-such-game".
        NutsGameSDK.SDKInitialize(game, "no-such-game", CLIENT_KEY, "en");
        // The login starts before the refusal arrives, so it shows a loading dialog while it waits
        // for init.
        NutsGameSDK.startNutsLogin(game, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Passes only if the refusal closes the dialog within waitUntil's ten-second limit.
        waitUntil(() -> !loading.isShowing());
    }
}
