// Stand-in for the Facebook SDK's AccessToken: the token of the user signed in through the stand-in
// LoginManager (see FacebookStandIn). It never expires; logOut and FacebookStandIn.reset() clear it.
package com.facebook;

import java.util.Set;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String userId, Set<String> permissions, Set<String> declinedPermissions) {
        this.userId = userId;
        this.permissions = permissions;
        this.declinedPermissions = declinedPermissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * Always false here; the SDK's token expires once its expiry date passes.
     */
    public boolean isExpired() {
        return false;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
