/*
 * One method per dialog choice: bind, inGame or onCancel.
 */
package com.weltario.play.callback;

public interface NutsDialogCallback {
    void bind();

    void inGame();

    void onCancel();
}
