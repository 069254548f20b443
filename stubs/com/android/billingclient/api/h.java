package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchaseHistoryResponseListener, under the callers' one-letter names:
 * a(int, List) = onPurchaseHistoryResponse.
 */
public interface h {
    void a(int responseCode, List<g> purchasesList);
}
