/*
 * Two outcomes of an exit prompt: exit confirmed, or cancelled.
 */
package com.weltario.play.callback;

public interface ExitCallBack {
    void exit();

    void cancel();
}
