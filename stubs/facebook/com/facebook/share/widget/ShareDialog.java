// Stand-in for the Facebook SDK's ShareDialog: no UI; see FacebookDialogBase. A post gives a
// Sharer.Result whose post id is "post_<number of contents shown so far>".
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookStandIn;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public enum Mode { AUTOMATIC, WEB }

    public ShareDialog(Activity activity) {
        super(activity);
    }

    public void show(ShareContent content, Mode mode) {
        // Mode is ignored, unlike in the SDK.
        show(content);
    }

    @Override
    protected Sharer.Result successResult() {
        return new Sharer.Result("post_" + FacebookStandIn.shown.size());
    }
}
