// Stand-in for the Facebook SDK's dialog base: no UI, no activity. show() records the content in
// FacebookStandIn.shown and answers the registered callback on the main looper with what the test
// set there (post/pickFriends → onSuccess, failDialogs → onError, default onCancel).
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private FacebookCallback<RESULT> callback;

    public final void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    public void show(CONTENT content) {
        FacebookStandIn.shown.add(content);
        FacebookStandIn.Answer answer = FacebookStandIn.dialogAnswer;
        FacebookStandIn.deliver(callback, answer, answer == FacebookStandIn.Answer.OK ? successResult() : null);
    }

    /** The result the person's post/send gives. */
    protected abstract RESULT successResult();
}
