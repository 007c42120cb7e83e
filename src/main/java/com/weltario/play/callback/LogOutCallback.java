/*
 * Reports the logout outcome as a single success flag.
 */
package com.weltario.play.callback;

public interface LogOutCallback {
    void onResult(boolean success);
}
