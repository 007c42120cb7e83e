// Stand-in for the Facebook SDK's dialog base: no UI. show() records the content in
// FacebookStandIn.shown and starts the stand-in's dialog (FacebookStandIn.DIALOG_ACTION) for result
// from the activity the dialog was made with. When that result reaches the CallbackManager given to
// registerCallback, the callback hears what FacebookStandIn says the person did (post/pickFriends →
// onSuccess, failDialogs → onError, default onCancel).
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private final Activity activity;
    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    public final void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        // Replaces a dialog of any other kind registered here; the SDK keeps one per request code.
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).dialog = this;
    }

    public void show(CONTENT content) {
        FacebookStandIn.shown.add(content);
        activity.startActivityForResult(new Intent(FacebookStandIn.DIALOG_ACTION), FacebookStandIn.DIALOG_REQUEST_CODE);
    }

    /** The dialog's activity result arrived: the callback hears the person's answer. */
    void answer() {
        FacebookStandIn.Answer answer = FacebookStandIn.dialogAnswer;
        FacebookStandIn.answer(callback, answer, answer == FacebookStandIn.Answer.OK ? successResult() : null);
    }

    /** The result the person's post/send gives. */
    protected abstract RESULT successResult();
}
