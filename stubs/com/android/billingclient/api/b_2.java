package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (com.android.billingclient 1.x), under the one-letter
 * names the app's callers use: b_2 = BillingClient, b_2.b_3 = its Builder, a(Context) = newBuilder.
 * A plain billing service: it connects, answers that nothing is bought (empty purchase history),
 * has no product details to give, and a purchase flow ends as not bought (user cancelled). Only a
 * test's own call to setBoughtForTest makes a purchase exist. Answers come on the main thread.
 */
public class b_2 {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final List<String> boughtForTest = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final i purchasesUpdatedListener;

    private b_2(i purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook of the stand-in: the SKUs that count as bought from now on. */
    public static synchronized void setBoughtForTest(String... skus) {
        boughtForTest.clear();
        Collections.addAll(boughtForTest, skus);
    }

    private static synchronized List<g> purchasesOf(List<String> skus) {
        List<g> purchases = new ArrayList<>();
        for (String sku : boughtForTest) {
            if (skus == null || skus.contains(sku)) {
                purchases.add(new g(sku));
            }
        }
        return purchases;
    }

    // newBuilder
    public static b_3 a(Context context) {
        return new b_3();
    }

    // startConnection
    public void a(final d_2 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This always answers OK at once, unlike Play Billing, which binds to the Play
                // Store service and can fail.
                listener.a(OK);
            }
        });
    }

    // querySkuDetailsAsync: the stand-in has no product details to give.
    public void a(k params, final l listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(OK, new ArrayList<j>());
            }
        });
    }

    // queryPurchaseHistoryAsync
    public void a(String skuType, final h listener) {
        final List<g> purchases = purchasesOf(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(OK, purchases);
            }
        });
    }

    // launchBillingFlow: the flow starts; it ends as cancelled unless a test set the SKU bought.
    public int a(Activity activity, e_2 params) {
        // The activity is ignored and no purchase screen opens, unlike Play Billing, which shows
        // one.
        final List<g> purchases = purchasesOf(Collections.singletonList(params.sku));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener == null) {
                    return;
                }
                if (purchases.isEmpty()) {
                    purchasesUpdatedListener.a(USER_CANCELED, null);
                } else {
                    purchasesUpdatedListener.a(OK, purchases);
                }
            }
        });
        return OK;
    }

    // Builder
    public static class b_3 {

        private i listener;

        // setListener
        public b_3 a(i purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        // build
        public b_2 a() {
            return new b_2(listener);
        }
    }
}
