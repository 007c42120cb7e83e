/*
 * Builds a vertical column of buttons, one per SDK call, and wires every SDK callback to log,
 * which appends to the public reports list and prints the same text. The init callback is
 * registered before SDKInitialize is called. When init reports success, that callback starts
 * login, so login runs only after a successful init. Each button holds a Runnable that runs only
 * on click, so no SDK call other than init and login happens until the player presses something.
 * The reports list is the one piece of shared state; ExampleLauncher polls it to learn when login
 * has answered.
 */
package com.weltario.play.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weltario.play.callback.ExitCallBack;
import com.weltario.play.callback.LogOutCallback;
import com.weltario.play.callback.NutsInitCallbak;
import com.weltario.play.callback.NutsPayCallback;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part, and no more: initialise the SDK, log in once it is ready, then offer the SDK's
 * main calls as buttons (each button's tag is its label). Every callback is logged.
 */
public class ExampleGame extends Activity {
    /**
     * The client id and key go to SDKInitialize; ExampleLauncher registers the same pair with its
     * backend, so both sides must change together.
     */
    public static final String CLIENT_ID = "example-game";
    public static final String CLIENT_KEY = "example-key";
    /** What the callbacks reported, in order. */
    public final List<String> reports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttons);
        // An empty prefix makes these reports read just "onSuccess ...", "onCancel" or "onFail",
        // unlike the prefixed callbacks made per button below.
        final NutsSDKCallback sdkCallback = sdkCallback("");
        final NutsPayCallback payCallback = new NutsPayCallback() {
            public void onSuccess(Bundle result) { log("pay onSuccess " + result); }
            public void onFail(String message) { log("pay onFail " + message); }
            public void onCancel() { log("pay onCancel"); }
        };
        // This is the four-argument startNutsPay; the Google pay button uses the six-argument one,
        // which also passes a product reference and a pay way string.
        add(buttons, "Shop", () -> NutsGameSDK.startNutsPay(this, "1", "example-extra", payCallback));
        add(buttons, "Google pay", () -> NutsGameSDK.startNutsPay(this, "1", "gem_100", "PAY_GOOGLE", "example-extra", payCallback));
        add(buttons, "User centre", () -> NutsGameSDK.showUserCenter(this, sdkCallback));
        add(buttons, "Switch account", () -> NutsGameSDK.switchAccount(this, sdkCallback("switch ")));
        // A logout only reports a success flag; the game just logs it and keeps running.
        add(buttons, "Log out", () -> NutsGameSDK.NutsLogOUt(this, new LogOutCallback() {
            public void onResult(boolean success) { log("logout onResult " + success); }
        }));
        add(buttons, "Facebook share", () -> NutsGameSDK.getFacebookSupport(this, sdkCallback("share ")).FacebookShare());
        add(buttons, "Floating menu", () -> NutsGameSDK.showNutsFloat(this, sdkCallback("float ")));
        // On exit() the activity is finished after logging; on cancel() the game stays open.
        add(buttons, "Exit", () -> NutsGameSDK.ExitGame(this, new ExitCallBack() {
            public void exit() { log("exit exit"); finish(); }
            public void cancel() { log("exit cancel"); }
        }));

        // Registered before SDKInitialize so that a result delivered during or after that call
        // finds the callback in place.
        NutsGameSDK.setNutsInitCallback(new NutsInitCallbak() {
            public void initComplete(boolean status) {
                log("init initComplete " + status);
                // After a failed init the only report is "init initComplete false", and login is
                // never started.
                if (status) {
                    NutsGameSDK.startNutsLogin(ExampleGame.this, sdkCallback("login "));
                }
            }
        });
        NutsGameSDK.SDKInitialize(this, CLIENT_ID, CLIENT_KEY, "en");
    }

    /**
     * The prefix is joined with no space, so callers pass a trailing one: sdkCallback("login ")
     * produces reports like "login onCancel". That is the prefix ExampleLauncher waits for.
     */
    private NutsSDKCallback sdkCallback(final String what) {
        return new NutsSDKCallback() {
            public void onSuccess(Bundle result) {
                // A null Bundle is logged as "null"; otherwise only the user-type entry is read
                // from it, and it logs as null when the key is absent.
                log(what + "onSuccess " + (result == null ? null : result.getString(NutsConstant.NUTS_USER_TYPE)));
            }
            public void onCancel() { log(what + "onCancel"); }
            public void onFail() { log(what + "onFail"); }
        };
    }

    private void add(LinearLayout buttons, String label, final Runnable call) {
        Button button = new Button(this);
        button.setText(label);
        // The tag equals the label, so a button can be found with findViewWithTag("Shop") without
        // keeping a reference.
        button.setTag(label);
        // The lambda defers the SDK call to click time; nothing runs while the buttons are being
        // built.
        button.setOnClickListener(v -> call.run());
        buttons.addView(button);
    }

    private void log(String report) {
        reports.add(report);
        System.out.println("ExampleGame: " + report);
    }
}
