package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsParams, under the callers' one-letter names: c() =
 * newBuilder; k.b_2 = its Builder with a(List) = setSkusList, a(String) = setType, a() = build.
 */
public class k {

    final List<String> skus;
    final String skuType;

    private k(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    // newBuilder
    public static b_2 c() {
        return new b_2();
    }

    public static class b_2 {

        private List<String> skus;
        private String skuType;

        // setSkusList
        public b_2 a(List<String> skusList) {
            skus = skusList;
            return this;
        }

        // setType
        public b_2 a(String type) {
            skuType = type;
            return this;
        }

        // build
        public k a() {
            return new k(skus, skuType);
        }
    }
}
