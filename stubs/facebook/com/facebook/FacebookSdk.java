// Stand-in for the Facebook SDK's FacebookSdk: no network; only remembers that it was initialised
// (FacebookStandIn.reset() clears that).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    static boolean initialized;

    /**
     * The context is ignored; the SDK reads its app settings from it.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
