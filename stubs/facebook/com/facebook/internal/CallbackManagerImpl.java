// Stand-in for the Facebook SDK's CallbackManager implementation: holds the dialog last registered
// with it and, handed the result for the stand-in's request code (FacebookStandIn.DIALOG_REQUEST_CODE),
// has that dialog answer its callback. A result with any other request code is not its own.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookStandIn;

public final class CallbackManagerImpl implements CallbackManager {

    FacebookDialogBase<?, ?> dialog;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookStandIn.DIALOG_REQUEST_CODE || dialog == null) {
            return false;
        }
        // resultCode and data are ignored; the SDK takes a canceled result as onCancel.
        dialog.answer();
        return true;
    }
}
