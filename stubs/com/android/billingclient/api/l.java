package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsResponseListener, under the callers' one-letter names:
 * a(int, List) = onSkuDetailsResponse.
 */
public interface l {
    void a(int responseCode, List<j> skuDetailsList);
}
