package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's Purchase, under the callers' one-letter names: d() = getSku.
 */
public class g {

    private final String sku;

    g(String sku) {
        this.sku = sku;
    }

    // getSku
    public String d() {
        return sku;
    }
}
