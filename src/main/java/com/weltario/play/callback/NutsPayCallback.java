/*
 * Payment outcome: success with a Bundle, failure with a message, or cancel.
 */
package com.weltario.play.callback;

import android.os.Bundle;

public interface NutsPayCallback {
    void onSuccess(Bundle result);

    void onFail(String message);

    void onCancel();
}
