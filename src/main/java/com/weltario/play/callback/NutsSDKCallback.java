/*
 * Outcome of an SDK call: success with a Bundle, cancel, or failure.
 */
package com.weltario.play.callback;

import android.os.Bundle;

public interface NutsSDKCallback {
    void onSuccess(Bundle result);

    void onCancel();

    void onFail();
}
