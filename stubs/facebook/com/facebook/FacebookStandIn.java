// Stand-in for the Facebook app/service as seen by a person: no network. A test's own call here sets
// what the person does in Facebook (sign in, cancel, fail; post, pick friends, cancel, fail). Login
// answers the FacebookCallback the code registered, posted to the main looper. A share, game request
// or app invite dialog is an activity started for result (DIALOG_ACTION, DIALOG_REQUEST_CODE); its
// callback hears the person's answer when that result reaches the CallbackManager it was registered
// with. With nothing set, login and every dialog answer onCancel. It also records what was shown and
// logged.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FacebookStandIn {

    public enum Answer { OK, CANCEL, FAIL }

    /** The intent action and request code of the stand-in's share, game request and app invite dialogs. */
    public static final String DIALOG_ACTION = "com.facebook.standin.DIALOG";
    public static final int DIALOG_REQUEST_CODE = 4201;

    /** The person's Facebook account (set by signIn). */
    public static String userId, userName, userEmail;
    /** What the person does in the login dialog. */
    public static Answer loginAnswer = Answer.CANCEL;
    /** What the person does in a share, game request or app invite dialog. */
    public static Answer dialogAnswer = Answer.CANCEL;
    /** The friends the person picks in a game request dialog. */
    public static final List<String> friendIds = new ArrayList<String>();
    /** Every content given to a dialog's show(), in order. */
    public static final List<Object> shown = new ArrayList<Object>();
    /** Every AppEventsLogger.logEvent call, in order. */
    public static final List<Event> loggedEvents = new ArrayList<Event>();

    public static class Event {
        public final String name;
        public final double valueToSum;
        public final Bundle parameters;

        public Event(String name, double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    /** The person is signed in to Facebook as this user (email may be null) and accepts the login. */
    public static void signIn(String id, String name, String email) {
        userId = id;
        userName = name;
        userEmail = email;
        loginAnswer = Answer.OK;
    }

    public static void cancelLogin() {
        loginAnswer = Answer.CANCEL;
    }

    public static void failLogin() {
        loginAnswer = Answer.FAIL;
    }

    /** Share and app invite dialogs are posted/sent; a game request goes to the picked friends (none yet). */
    public static void post() {
        dialogAnswer = Answer.OK;
    }

    /** A game request dialog is sent to these friend ids. */
    public static void pickFriends(String... ids) {
        friendIds.clear();
        friendIds.addAll(Arrays.asList(ids));
        dialogAnswer = Answer.OK;
    }

    public static void cancelDialogs() {
        dialogAnswer = Answer.CANCEL;
    }

    public static void failDialogs() {
        dialogAnswer = Answer.FAIL;
    }

    /** Back to nothing set: no account, no token, SDK not initialised, records empty. */
    public static void reset() {
        userId = null;
        userName = null;
        userEmail = null;
        loginAnswer = Answer.CANCEL;
        dialogAnswer = Answer.CANCEL;
        friendIds.clear();
        shown.clear();
        loggedEvents.clear();
        AccessToken.setCurrentAccessToken(null);
        FacebookSdk.initialized = false;
    }

    /** Used by the stand-in classes: answers the callback on the main looper (result is for OK). */
    public static <R> void deliver(final FacebookCallback<R> callback, final Answer answer, final R result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(callback, answer, result);
            }
        });
    }

    /** Used by the stand-in classes: answers the callback now (result is for OK). */
    public static <R> void answer(FacebookCallback<R> callback, Answer answer, R result) {
        if (callback == null) {
            return;
        }
        if (answer == Answer.OK) {
            callback.onSuccess(result);
        } else if (answer == Answer.FAIL) {
            callback.onError(new FacebookException("Facebook stand-in: the person's action failed"));
        } else {
            callback.onCancel();
        }
    }
}
