package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener, under the callers' one-letter names:
 * a(int, List) = onPurchasesUpdated.
 */
public interface i {
    void a(int responseCode, List<g> purchases);
}
