/*
 * Delivers the raw response string on success, or the exception on failure.
 */
package com.weltario.play.callback;

public interface JsonCallback {
    void onSuccess(String response);

    void onFailure(Exception e);
}
