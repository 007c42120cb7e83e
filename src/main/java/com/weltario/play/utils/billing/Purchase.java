package com.weltario.play.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Play returned it. The whole object is serialised with Gson and sent to the
 * server (Pay/Notify/googleiap.do, form field "Purchase"), which verifies originalJson (Play's purchase
 * data, unchanged) against signature; the other fields are read from originalJson.
 */
public class Purchase {
    String orderId;
    String packageName;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    /**
     * Throws JSONException when the data is not JSON. Absent keys give "" for strings and 0 for
     * numbers, so no parsed field is null.
     */
    Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Kept exactly as received, because the signature covers this string and it must not be
        // rebuilt from the parsed fields.
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    /** The product id. */
    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
