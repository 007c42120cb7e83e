/*
 * Outcome of a permission request: agreed or refused.
 */
package com.weltario.play.callback;

public interface PermissionCallback {
    void onAgree();

    void onRefused();
}
