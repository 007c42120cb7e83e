package com.weltario.play.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts ExampleGame under Robolectric against the backend stand-in, lets it initialise
 * and log in, presses its Shop button and prints what the callbacks reported and which SDK screen
 * shows. Run: mvn -B -q test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        // Reset first, so clients from an earlier run are not kept.
        BackendStub.reset();
        BackendStub.start(); // also points nuts.server at it
        // "lite": the SDK logs a new player in as a guest without showing its login screen.
        BackendStub.addClient(ExampleGame.CLIENT_ID, ExampleGame.CLIENT_KEY, "lite");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // An installed game has a signing certificate; the SDK reads it for its key hash.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .signatures = new Signature[]{new Signature("0102")};

            ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
            // Any "login " report ends the wait, whether success, cancel or fail. After 15 s it
            // carries on anyway.
            runUntil(() -> game.reports.stream().anyMatch(r -> r.startsWith("login ")), 15000);

            System.out.println("ExampleLauncher: pressing Shop");
            game.getWindow().getDecorView().findViewWithTag("Shop").performClick();
            // Robolectric records the intent instead of starting the screen.
            Intent started = shadowOf(game).getNextStartedActivity();
            System.out.println("ExampleLauncher: SDK screen started: " + started.getComponent().getClassName()
                    + " (action " + started.getAction() + ")");
            // Built from the recorded intent, so the shop sees the extras the SDK put on it.
            Activity shop = Robolectric.buildActivity(NutsPayActivity.class, started).setup().get();
            // done is always false, so this always runs the full 2 s.
            runUntil(() -> false, 2000); // let the shop load its balance and products
            System.out.println("ExampleLauncher: it shows: " + texts(shop.getWindow().getDecorView(), new ArrayList<>()));
            System.out.println("ExampleLauncher: callbacks reported: " + game.reports);
        } finally {
            BackendStub.stop(); // its server thread would keep the JVM alive
        }
    }

    /** Runs the main looper (with its delayed posts) until done, or for at most millis. */
    private static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The limit is wall-clock time, while each round advances looper time by 200 ms. So 2000
        // ms of rounds of at least 20 ms can run up to 100 rounds, about 20 s of looper time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20); // HTTP replies come from other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The texts on shown views, in layout order. */
    private static List<String> texts(View view, List<String> out) {
        // INVISIBLE and GONE both skip the whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons are TextViews, so their labels are collected too. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
