/*
 * Wraps Play's billing service behind one setup step and three operations that share a single busy
 * flag. startSetup binds the service and marks the helper set up once isBillingSupported answers
 * OK. Each operation then passes checkSetupDone, which returns the current service binder.
 * flagStartAsync and flagEndAsync switch mAsyncInProgress under mAsyncLock, and flagEndAsync also
 * runs a dispose that disposeWhenFinished put off. Query and consume make their remote call on a
 * new thread and post the result to the main thread, while a purchase ends only when the host
 * activity passes its result to handleActivityResult.
 */
package com.weltario.play.utils.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Google Play in-app billing (API version 3) for one-time products over Play's billing service:
 * setup binds the service, then owned purchases can be queried, a purchase screen launched and a
 * purchase consumed. There is no local signature check; the server verifies each purchase.
 * Listeners run on the main thread. Only one async operation (inventory query, purchase flow,
 * consume) runs at a time; starting another throws IabAsyncInProgressException.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Passed to every service call; isBillingSupported must accept it for in-app items at setup,
     * or setup fails.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    // Play's billing service
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String BIND_PACKAGE = "com.android.vending";

    // Keys of the service's Bundles and of the purchase result Intent
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    // Play response codes used here (the others only pass through into IabResult)
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also used in place of an OK code when the purchase screen comes back cancelled.
     */
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    // This helper's own failure codes
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1003;
    static final int IABHELPER_NO_SERVICE = -1004;
    static final int IABHELPER_UNKNOWN_RESULT = -1005;

    private Context mContext;
    private String mPackageName;
    /**
     * Bound to the main looper, so every posted runnable, and the listener it calls, runs on the
     * main thread whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;

    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    /**
     * Set only after isBillingSupported returns OK and cleared by dispose; checkSetupDone refuses
     * every operation until it is true.
     */
    private boolean mSetupDone = false;
    /**
     * Posted runnables and service callbacks read this to drop results that arrive after dispose;
     * volatile makes a write from any thread visible to them.
     */
    private volatile boolean mDisposed = false;

    /**
     * Guards mAsyncInProgress, mAsyncOperation and mDisposeAfterAsync; dispose also takes it, so a
     * dispose cannot interleave with a flag change.
     */
    private final Object mAsyncLock = new Object();
    private boolean mAsyncInProgress = false;
    /**
     * Used only in the busy exception message and in debug logs.
     */
    private String mAsyncOperation = "";
    /**
     * Set by disposeWhenFinished while an operation is running; flagEndAsync checks it and
     * disposes then.
     */
    private boolean mDisposeAfterAsync = false;

    // The purchase flow in progress, finished by handleActivityResult
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        // The application context is kept, so the helper and the service binding it owns do not
        // hold on to an activity.
        mContext = ctx.getApplicationContext();
        mPackageName = ctx.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an async operation is started while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Binds Play's billing service and checks that it supports in-app items with API version 3.
     * A helper that is already set up reports success again.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A disposed helper cannot be set up again; a new IabHelper must be created.
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
        // Posted rather than called directly, so the listener still runs later on the main thread,
        // as it would after a real bind.
        if (mSetupDone) {
            postSetupResult(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            return;
        }
        if (mServiceConn != null) {
            // an earlier setup that has not connected yet is dropped
            mContext.unbindService(mServiceConn);
        }
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Ignores a callback for a connection that a newer startSetup replaced, or one
                // that arrives after dispose.
                if (mDisposed || mServiceConn != this) {
                    return;
                }
                // Refreshed on every connect, including a reconnect after onServiceDisconnected,
                // so later operations get the new binder.
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mSetupDone) {
                    // reconnected after the service went away
                    return;
                }
                if (mService == null) {
                    failSetup(listener, new IabResult(IABHELPER_NO_SERVICE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    int response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        failSetup(listener, new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    failSetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                // Success is reported directly, without a post, because bindService delivers
                // onServiceConnected on the main thread.
                mSetupDone = true;
                logDebug("In-app billing setup successful.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // mSetupDone stays true, so checkSetupDone throws until the service reconnects and
                // onServiceConnected restores mService.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        // An explicit package, so the bind action resolves only to Play's own service.
        serviceIntent.setPackage(BIND_PACKAGE);
        // When bindService returns false no callback will come, so the failure is posted to stay
        // asynchronous like the other outcomes; the captured conn lets the runnable skip a setup
        // that was replaced or disposed in the meantime.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            final ServiceConnection conn = mServiceConn;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDisposed || mServiceConn != conn) {
                        return;
                    }
                    failSetup(listener, new IabResult(IABHELPER_NO_SERVICE, "Billing service unavailable on device."));
                }
            });
        }
    }

    /**
     * Unbinds and forgets the connection so a later startSetup starts over; mServiceConn must
     * still be the failing connection when this is called.
     */
    private void failSetup(OnIabSetupFinishedListener listener, IabResult result) {
        logDebug("In-app billing setup failed: " + result.getMessage());
        mService = null;
        mContext.unbindService(mServiceConn);
        mServiceConn = null;
        listener.onIabSetupFinished(result);
    }

    private void postSetupResult(final OnIabSetupFinishedListener listener, final IabResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    listener.onIabSetupFinished(result);
                }
            }
        });
    }

    /** Queries the owned, not yet consumed in-app purchases on a worker thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The binder is captured once, so the worker thread keeps using it even if
        // onServiceDisconnected clears mService meanwhile.
        final IInAppBillingService service = checkSetupDone("queryInventory");
        // Runs after the setup check, so a helper that is not set up throws IllegalStateException
        // without being marked busy.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and handed over only through the posted runnable;
                // after an error it may still hold purchases from pages read before the failure.
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(service, inv);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult fResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After dispose the result is dropped and flagEndAsync is skipped;
                        // checkSetupDone already rejects a disposed helper.
                        if (mDisposed) {
                            return;
                        }
                        flagEndAsync();
                        logDebug("Inventory query finished: " + fResult.getMessage());
                        listener.onQueryInventoryFinished(fResult, inv);
                    }
                });
            }
        }, "IabHelper-queryInventory").start();
    }

    /**
     * Reads owned purchases page by page. Each getPurchases call returns a data list and a
     * matching signature list, and a non-empty continuation token asks for the next page. Example:
     * a first page with two purchases and token t adds both; the call with t returns one more and
     * no token, leaving three. A bad page stops the loop with its error, and purchases from
     * earlier pages stay in inv. A JSONException from Purchase goes to the caller.
     */
    private IabResult queryPurchases(IInAppBillingService service, Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            // The two lists are paired by index, so lists of different sizes would pair data with
            // the wrong signature; this is reported as a bad response.
            if (purchaseDataList == null || signatureList == null || purchaseDataList.size() != signatureList.size()) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                // A later purchase with the same sku replaces the earlier one, since Inventory
                // keys its map by sku.
                inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
            }
            // getString returns null when the key is absent, and TextUtils.isEmpty treats that
            // like an empty token, which ends the loop.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Opens Play's purchase screen for sku with act.startIntentSenderForResult(requestCode); the
     * result must be passed to handleActivityResult, which calls the listener. Failures before the
     * screen opens call the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Runs on the caller's thread, including the remote getBuyIntent call.
        IInAppBillingService service = checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // Read before the response check; it may be null on error, which matters only when the
            // response is OK.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Unable to buy item");
            } else if (pendingIntent == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Buy intent missing from getBuyIntent()");
            } else {
                // Stored before the screen starts so handleActivityResult can match the result;
                // the async flag stays set until that happens.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            mPurchaseListener = null;
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure path ends the async operation before reporting, so the listener may start
        // another operation straight away.
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Finishes the purchase flow from the activity result: calls its listener and returns true when
     * requestCode belongs to it, else returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one that arrives when no flow is pending (also
        // after dispose, which clears the listener), is left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared, and the flag ended, before the listener runs, so a second delivery of the same
        // result returns false and the listener may start a new operation.
        mPurchaseListener = null;
        flagEndAsync();

        // Missing extras or a missing RESPONSE_CODE count as OK, so the activity resultCode is
        // checked first.
        int response = getResponseCode(data == null ? null : data.getExtras());
        IabResult result;
        Purchase purchase = null;
        // A cancel keeps a specific error code from the extras, and otherwise becomes
        // USER_CANCELED. Example: RESULT_CANCELED with no extras gives response 0, so the result
        // code is 1.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_RESULT, "Unknown purchase response: " + resultCode);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            // A Purchase is built only when both data and signature are present, since the server
            // checks one against the other.
            String purchaseData = data == null ? null : data.getStringExtra(INAPP_PURCHASE_DATA);
            String dataSignature = data == null ? null : data.getStringExtra(INAPP_DATA_SIGNATURE);
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            } else {
                try {
                    purchase = new Purchase(purchaseData, dataSignature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result.getMessage());
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes an owned purchase on a worker thread, so the product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // As with the inventory query, the binder is captured before the worker thread starts.
        final IInAppBillingService service = checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // A purchase with no token fails without calling the service; purchase must be
                    // non-null, since its fields are read on the worker thread.
                    if (TextUtils.isEmpty(purchase.token)) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase is missing token for sku: " + purchase.sku);
                    } else {
                        int response = service.consumePurchase(API_VERSION, mPackageName, purchase.token);
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Successful consume of sku " + purchase.sku);
                        } else {
                            result = new IabResult(response, "Error consuming sku " + purchase.sku);
                        }
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.sku);
                }
                final IabResult fResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after dispose is dropped, and the listener is
                        // never called.
                        if (mDisposed) {
                            return;
                        }
                        flagEndAsync();
                        logDebug("Consume finished: " + fResult.getMessage());
                        listener.onConsumeFinished(purchase, fResult);
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    /** Unbinds the service now; results of a running operation are dropped. */
    public void dispose() {
        // Takes mAsyncLock so a dispose from another thread cannot run between flagEndAsync's flag
        // reset and its deferred-dispose check; the lock is reentrant, so flagEndAsync can call
        // this while holding it.
        synchronized (mAsyncLock) {
            logDebug("Disposing.");
            mDisposed = true;
            // Clearing mSetupDone and mService makes checkSetupDone throw for any further
            // operation.
            mSetupDone = false;
            if (mServiceConn != null) {
                mContext.unbindService(mServiceConn);
                mServiceConn = null;
            }
            mService = null;
            mPurchaseListener = null;
        }
    }

    /** Disposes once the running async operation has delivered its result, or now if none runs. */
    public void disposeWhenFinished() {
        synchronized (mAsyncLock) {
            // Checked under the same lock that flagEndAsync takes, so the operation cannot finish
            // between this check and setting the flag.
            if (mAsyncInProgress) {
                logDebug("Will dispose after async operation finishes.");
                mDisposeAfterAsync = true;
            } else {
                dispose();
            }
        }
    }

    private IInAppBillingService checkSetupDone(String operation) {
        // Read once into a local, so the null check and the returned value agree even if mService
        // is cleared in between.
        IInAppBillingService service = mService;
        if (mDisposed || !mSetupDone || service == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
        return service;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (mAsyncLock) {
            // Throwing here leaves the running operation's name and flag untouched.
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    private void flagEndAsync() {
        synchronized (mAsyncLock) {
            logDebug("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
            // Runs a dispose that disposeWhenFinished put off, after the flags are reset.
            if (mDisposeAfterAsync) {
                dispose();
            }
        }
    }

    /** RESPONSE_CODE of a service Bundle or result extras; absent means OK. */
    private int getResponseCode(Bundle b) {
        // Integer and Long values are both accepted, and a Long is narrowed with a plain cast; any
        // other type gives IABHELPER_BAD_RESPONSE. Example: Long 7 yields 7, while the String "7"
        // yields -1002.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
