package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener, under the callers' one-letter names:
 * a(int) = onBillingSetupFinished, a() = onBillingServiceDisconnected.
 */
public interface d_2 {
    void a(int responseCode);

    void a();
}
