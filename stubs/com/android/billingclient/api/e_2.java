package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingFlowParams, under the callers' one-letter names: h() =
 * newBuilder; e_2.b_2 = its Builder with a(String) = setSku, b(String) = setType, a() = build.
 */
public class e_2 {

    final String sku;
    final String skuType;

    private e_2(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    // newBuilder
    public static b_2 h() {
        return new b_2();
    }

    public static class b_2 {

        private String sku;
        private String skuType;

        // setSku
        public b_2 a(String sku) {
            this.sku = sku;
            return this;
        }

        // setType
        public b_2 b(String type) {
            skuType = type;
            return this;
        }

        // build
        public e_2 a() {
            return new e_2(sku, skuType);
        }
    }
}
