package com.weltario.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.OtherConfig;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives NutsLoginActivity's screens as a player does: finds views by name, types, clicks. */
public abstract class LoginScreenTestBase extends SdkTestBase {

    /** Records what the SDK reports to the game's login callback. */
    protected static class Calls implements NutsSDKCallback {
        /**
         * Each login bundle is kept in order. Cancel and fail are not recorded, so a failed login
         * shows up only as waitForLogin timing out.
         */
        final List<Bundle> success = new ArrayList<>();

        @Override
        public void onSuccess(Bundle result) {
            success.add(result);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail() {
        }
    }

    protected final Calls calls = new Calls();

    @Before
    public void resetLoginFlags() {
        // These static flags outlive a test; cleared so every test starts from the first login
        // screen.
        NutsConstant.isLoginShow = false;
        NutsConstant.switchAccount = false;
        NutsConstant.isRegDes = false;
        OtherConfig.setIsGoogleLogin(false);
        NutsSDKConfig.setLoginTypeAndOne(null);
    }

    /** The login screen the SDK just started from {@code from}; null when it started none. */
    protected static NutsLoginActivity openedScreen(Activity from) {
        // Each call consumes the started intent, so a second call returns the next started
        // activity or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Fails at once if the SDK started some other activity.
        assertEquals(NutsLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NutsLoginActivity.class, intent).setup().get();
    }

    /** A view of the screen by its resource name, null when the shown screen has none. */
    protected static <T extends View> T view(Activity screen, String name) {
        return screen.findViewById(NutsResUtils.getResId(screen, name, "id"));
    }

    protected static void click(Activity screen, String name) {
        View v = view(screen, name);
        // The failure message names the missing view.
        assertNotNull(name, v);
        v.performClick();
        // Runs whatever the click posted to the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, String name, String text) {
        ((TextView) view(screen, name)).setText(text);
    }

    /** Waits for the SDK's one-button info dialog (NutsGameUtils.showInfoDialog) with that text, confirms it. */
    protected static void confirmInfoDialog(String key) throws Exception {
        View[] dialog = new View[1];
        waitUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Only a showing popup counts; a dismissed earlier one is ignored.
            dialog[0] = popup == null || !popup.isShowing() ? null : popup.getContentView();
            // Matching on the text keeps waiting while a different dialog is showing.
            return dialog[0] != null && text(key).equals(((TextView) dialog[0].findViewById(
                    NutsResUtils.getResId(dialog[0].getContext(), "tv_info", "id"))).getText().toString());
        });
        dialog[0].findViewById(NutsResUtils.getResId(dialog[0].getContext(), "info_yes", "id")).performClick();
    }

    protected static String text(String key) {
        return NutsLangConfig.getInstance().findMessage(key);
    }

    /** Text of the latest NutsToast, null when none was shown. */
    protected static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View toast = ShadowToast.getLatestToast().getView();
        // NutsToast uses its own layout, so the text is read from its "text" view rather than from
        // the toast itself.
        return ((TextView) toast.findViewById(NutsResUtils.getResId(toast.getContext(), "text", "id"))).getText().toString();
    }

    protected static void waitForToast(String key) throws Exception {
        waitUntil(() -> text(key).equals(lastToast()));
    }

    protected void waitForLogin(int count) throws Exception {
        waitUntil(() -> calls.success.size() >= count);
    }

    /** Runs the main looper past runLogin's one-second delay (saved-account login). */
    protected static void passDelay() {
        // Exactly 1000 ms: idleFor runs tasks that are due at the new time, so the delayed login
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
