/*
 * Checks the floating menu that NutsGameSDK.showNutsFloat puts over the game: when it appears, its
 * three items, and what the user centre, switch and hide items do. The @Before turns on real
 * service binding, allows overlays, starts the SDK and shows the float with a callback that
 * collects login bundles in logins. The @After destroys the FloatMenuManager singleton and clears
 * the system property so no window or binding carries into the next test. Because the menu lives
 * in a window rather than an activity, menu() finds it among the WindowManager's views by
 * searching for MenuItemView descendants.
 */
package com.weltario.play;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.floats.FloatMenuManager;
import com.weltario.play.floats.MenuItemView;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLoginSupport;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.utils.Installations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NutsGameSDK.showNutsFloat binds the real FloatMenuService (Robolectric's
 * robolectric.bindRealServices creates in-app services declared in the manifest and hands their
 * binder to onServiceConnected), whose menu window is found through the WindowManager.
 */
public class FloatMenuTest extends SdkTestBase {

    private Application app;
    private Activity activity;
    private final List<Bundle> logins = new ArrayList<>();

    @Before
    public void showFloat() throws Exception {
        // Set before showNutsFloat, since the binding it starts needs real services to be created.
        System.setProperty("robolectric.bindRealServices", "true");
        // Static flag reset so that no switch-account state left by another test affects the menu.
        NutsConstant.switchAccount = false;
        app = RuntimeEnvironment.getApplication();
        // The player lets the app draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        activity = initSdk("standard", "en");
        NutsGameSDK.showNutsFloat(activity, new NutsSDKCallback() {
            @Override
            public void onSuccess(Bundle result) {
                logins.add(result);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail() {
            }
        });
    }

    @After
    public void dropFloat() {
        FloatMenuManager.getInstance().destroy();
        // Idling runs the removal work that destroy queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        NutsConstant.switchAccount = false;
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The floating window that holds MenuItemViews, or null. */
    private ViewGroup menu() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Only the shadow of the WindowManager exposes the list of views added to it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The first ViewGroup holding at least one MenuItemView is taken to be the menu;
            // windows without items are skipped.
            if (view instanceof ViewGroup && !items((ViewGroup) view).isEmpty()) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order, so indexes 0, 1 and 2 follow the order of the items in the
     * layout.
     */
    private static List<MenuItemView> items(ViewGroup group) {
        List<MenuItemView> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MenuItemView) {
                found.add((MenuItemView) child);
            } else if (child instanceof ViewGroup) {
                found.addAll(items((ViewGroup) child));
            }
        }
        return found;
    }

    /** Waits out showNutsFloat's five seconds and opens the row with the floating button. */
    private void openMenu() {
        // Moves the main looper's clock on by five seconds so the delayed menu window is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        menu().getChildAt(0).performClick();
    }

    private void click(int index) {
        MenuItemView item = items(menu()).get(index);
        // Fails if the item is not on screen, for example when the menu row has not been opened.
        assertTrue(item.isShown());
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuAppearsAfterFiveSecondsWithItsThreeItems() {
        // 4900 ms plus the later 100 ms is exactly 5000 ms, so the menu must be absent just before
        // the delay ends and present at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(menu());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<MenuItemView> items = items(menu());
        // Drawable names of the icons, in item order, matching the labels on the next line.
        String[] icons = {"user", "nuts_switch", "hide"};
        String[] labels = {"用户中心", "切换", "隐藏"};
        assertEquals(3, items.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], items.get(i).getMenuItem().getLabel());
            assertEquals(NutsResUtils.getResId(app, icons[i], "drawable"), items.get(i).getMenuItem().getIcon());
        }
    }

    @Test
    public void userCentreOpensTheSettingsOnlyWhileATicketIsStored() throws Exception {
        openMenu();
        click(0);
        // With no login yet, the user centre item starts nothing.
        assertNull("no user stored yet", shadowOf(app).getNextStartedActivity());

        // A guest login with the installation id stores a user ticket; the wait lets its callback
        // add a bundle to logins.
        new NutsLoginSupport(activity).NutsGuestLogin(Installations.id(activity));
        waitUntil(() -> !logins.isEmpty());
        click(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NutsLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries its own key as its value, which is how the login screen is put into
        // settings mode.
        assertEquals("NUTS_USER_SETTING", intent.getStringExtra("NUTS_USER_SETTING"));
        // The start comes from the application context, which Android only accepts with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Logging out removes the stored ticket, so the same item goes back to starting nothing.
        NutsGameSDK.NutsLogOUt(activity, ok -> { });
        click(0);
        assertNull("logged out: the ticket is gone", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchOpensTheLoginScreenInSwitchMode() {
        openMenu();
        click(1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NutsLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        NutsLoginActivity login = Robolectric.buildActivity(NutsLoginActivity.class, intent).setup().get();
        // In switch mode the login screen's close button is visible.
        assertEquals(View.VISIBLE, login.close.getVisibility());
    }

    @Test
    public void hideRemovesTheMenuAndAnotherShowBringsItBack() {
        openMenu();
        click(2);
        assertNull(menu());
        // The manager is destroyed so that the next showNutsFloat builds the menu again.
        FloatMenuManager.getInstance().destroy();

        // A null callback is passed here, and the menu still appears after the same five-second
        // delay.
        NutsGameSDK.showNutsFloat(activity, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(menu());
    }
}
