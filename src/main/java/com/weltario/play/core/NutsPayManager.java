/*
 * Hands a purchase string to NutsPayService for verification. getInstance creates one shared
 * instance on first use and returns that instance on every later call.
 */
package com.weltario.play.core;

import android.content.Context;
import android.content.Intent;

public class NutsPayManager {
    private static NutsPayManager mNutsPayManager;

    public static NutsPayManager getInstance() {
        if (mNutsPayManager == null) {
            mNutsPayManager = new NutsPayManager();
        }
        return mNutsPayManager;
    }

    public void paymentVerification(Context context, String googlePurchase) {
        Intent intent = new Intent(context, NutsPayService.class);
        // The key "GooglePurchase" must match the one NutsPayService reads.
        intent.putExtra("GooglePurchase", googlePurchase);
        // 开启service
        context.startService(intent);

    }
}
