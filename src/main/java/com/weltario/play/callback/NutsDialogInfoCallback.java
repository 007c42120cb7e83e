/*
 * Reports a dialog's outcome as one boolean.
 */
package com.weltario.play.callback;

public interface NutsDialogInfoCallback {
    void onResult(boolean result);
}
