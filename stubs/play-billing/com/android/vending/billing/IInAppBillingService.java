// Stand-in for Google Play's in-app billing service interface (IInAppBillingService, billing API
// version 3), written by hand in the shape of an AIDL interface, with only the methods IabHelper
// calls. In-process only: Stub.asInterface returns the local object found by queryLocalInterface and
// there is no Parcel proxy, so a binder from another process (the real Play store) yields null.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** 0 when this billing API version and item type ("inapp") are supported, else a response code. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * Owned, not yet consumed items: RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST,
     * INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST and, when there are more,
     * INAPP_CONTINUATION_TOKEN.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** RESPONSE_CODE and, when 0, BUY_INTENT: a PendingIntent for the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** 0 when the owned purchase with this token was consumed, else a response code. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
