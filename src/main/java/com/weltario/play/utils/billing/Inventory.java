package com.weltario.play.utils.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned, not yet consumed in-app purchases, by product id (sku), as returned by Play's getPurchases.
 */
public class Inventory {
    private Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** The owned purchase of this product, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * One entry per sku: a later purchase with the same sku replaces the earlier one.
     */
    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.sku, purchase);
    }
}
