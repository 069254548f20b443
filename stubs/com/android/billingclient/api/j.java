package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's SkuDetails, under the callers' one-letter names; the stand-in has no
 * product details to give, so none is made.
 */
public class j {

    private j() {
    }
}
