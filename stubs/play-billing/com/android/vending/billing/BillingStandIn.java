// Stand-in for Google Play's in-app billing service (the service Play offers for the intent
// "com.android.vending.billing.InAppBillingService.BIND", package com.android.vending): no store, no
// network, purchases kept in memory. It answers unpaid: nothing is owned and every purchase ends as
// cancelled, unless a test's own call pay(sku) pays for one purchase of that product; that purchase
// is then owned until consumed.
//
// How a test uses it (Robolectric):
//   bind:  shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
//              BillingStandIn.bindIntent(), BillingStandIn.component(), BillingStandIn.binder(application));
//          With nothing registered the service is not bound: Robolectric connects with a null binder
//          and IabHelper's setup fails.
//   pay:   BillingStandIn.pay("sku") pays for the next purchase of "sku".
//   buy:   IabHelper.launchPurchaseFlow starts the stand-in's BUY_INTENT with
//          startIntentSenderForResult (Robolectric only records it). BillingStandIn.completePurchase()
//          then plays the purchase screen and returns the activity result to deliver, e.g.
//              BillingStandIn.Result r = BillingStandIn.completePurchase();
//              shadowOf(activity).callOnActivityResult(101, r.resultCode, r.data);
//          Paid: RESULT_OK with RESPONSE_CODE 0, INAPP_PURCHASE_DATA (JSON: orderId, packageName,
//          productId, purchaseTime, purchaseState, developerPayload, purchaseToken) and
//          INAPP_DATA_SIGNATURE (Base64 of SHA-256 over the purchase data); the purchase is owned from
//          then on. Unpaid: RESULT_CANCELED with RESPONSE_CODE 1 (user canceled).
//   check: BillingStandIn.owned("sku"); BillingStandIn.reset() clears everything between tests.
// IabHelper runs the inventory query and the consume on a worker thread and posts the result to the
// main looper, so a test waits until shadowOf(getMainLooper()).isIdle() turns false, then idles it.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BillingStandIn extends Service {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PLAY_PACKAGE = "com.android.vending";

    private static final Object lock = new Object();
    private static final Set<String> paid = new HashSet<>();
    private static final Map<String, String[]> owned = new LinkedHashMap<>(); // sku -> {data, signature, token}
    private static String pendingSku;
    private static String pendingPackage;
    private static String pendingPayload;
    private static int counter;

    @Override
    public IBinder onBind(Intent intent) {
        return binder(this);
    }

    /** The intent IabHelper binds. */
    public static Intent bindIntent() {
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(PLAY_PACKAGE);
        return intent;
    }

    public static ComponentName component() {
        return new ComponentName(PLAY_PACKAGE, BillingStandIn.class.getName());
    }

    /** The billing service binder; the context is used for the buy PendingIntent. */
    public static IBinder binder(Context context) {
        return new Billing(context.getApplicationContext());
    }

    /** Pays for the next purchase of sku. */
    public static void pay(String sku) {
        synchronized (lock) {
            paid.add(sku);
        }
    }

    /** True while a purchase of sku is owned and not consumed. */
    public static boolean owned(String sku) {
        synchronized (lock) {
            return owned.containsKey(sku);
        }
    }

    public static void reset() {
        synchronized (lock) {
            paid.clear();
            owned.clear();
            pendingSku = null;
            pendingPackage = null;
            pendingPayload = null;
        }
    }

    /** The activity result of a purchase screen. */
    public static final class Result {
        public final int resultCode;
        public final Intent data;

        Result(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /** Ends the purchase screen opened by the last getBuyIntent and returns its activity result. */
    public static Result completePurchase() {
        synchronized (lock) {
            if (pendingSku == null) {
                throw new IllegalStateException("No purchase flow was started");
            }
            String sku = pendingSku;
            pendingSku = null;
            Intent data = new Intent();
            if (!paid.remove(sku)) {
                data.putExtra("RESPONSE_CODE", 1);
                return new Result(Activity.RESULT_CANCELED, data);
            }
            counter++;
            String token = "standin-token-" + counter;
            String purchaseData;
            try {
                JSONObject o = new JSONObject();
                o.put("orderId", "STANDIN." + counter);
                o.put("packageName", pendingPackage);
                o.put("productId", sku);
                o.put("purchaseTime", System.currentTimeMillis());
                o.put("purchaseState", 0);
                o.put("developerPayload", pendingPayload);
                o.put("purchaseToken", token);
                purchaseData = o.toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // Play signs purchase data with the developer's RSA key. This is only a SHA-256
            // digest.
            String signature = sign(purchaseData);
            owned.put(sku, new String[]{purchaseData, signature, token});
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
            data.putExtra("INAPP_DATA_SIGNATURE", signature);
            return new Result(Activity.RESULT_OK, data);
        }
    }

    private static String sign(String purchaseData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class Billing extends IInAppBillingService.Stub {
        private final Context context;

        Billing(Context context) {
            this.context = context;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only API version 3 with "inapp" is supported. Other versions and "subs" get 3
            // (billing unavailable), where Play supports them.
            return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (lock) {
                for (Map.Entry<String, String[]> e : owned.entrySet()) {
                    items.add(e.getKey());
                    data.add(e.getValue()[0]);
                    signatures.add(e.getValue()[1]);
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle b = new Bundle();
            synchronized (lock) {
                if (owned.containsKey(sku)) {
                    b.putInt("RESPONSE_CODE", 7); // item already owned
                    return b;
                }
                // Only one purchase can be pending here; a second getBuyIntent replaces the first.
                pendingSku = sku;
                pendingPackage = packageName;
                pendingPayload = developerPayload;
            }
            Intent buy = new Intent(BillingStandIn.class.getName() + ".BUY");
            buy.setPackage(PLAY_PACKAGE);
            buy.putExtra("productId", sku);
            b.putInt("RESPONSE_CODE", 0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (lock) {
                Iterator<String[]> it = owned.values().iterator();
                while (it.hasNext()) {
                    if (it.next()[2].equals(purchaseToken)) {
                        it.remove();
                        return 0;
                    }
                }
            }
            return 8; // item not owned
        }
    }
}
