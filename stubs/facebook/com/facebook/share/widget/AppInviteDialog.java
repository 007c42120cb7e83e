// Stand-in for the Facebook SDK's AppInviteDialog: no UI; see FacebookDialogBase. A send gives an
// empty Result.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public AppInviteDialog(Activity activity) {
        super(activity);
    }

    public static class Result {
    }

    @Override
    protected Result successResult() {
        return new Result();
    }
}
