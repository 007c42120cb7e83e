// Stand-in for Google Play services' ConnectionResult: the failure a stand-in GoogleApiClient gives
// when no player is signed in (PlayServicesStandIn). It has no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public boolean hasResolution() {
        return false;
    }

    /** There is no resolution, so nothing is started. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
