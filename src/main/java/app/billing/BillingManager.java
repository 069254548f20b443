/*
 * Keeps one shared holder of a billing client for in-app items and tracks which purchases the app
 * currently owns. startConnection builds the client from an activity, and when connectionListener
 * receives a zero response code it requests details for the ids in skuIds and the existing
 * purchases. Purchases arrive either through purchaseListener or through the queryPurchases
 * callback, and both store them in purchases, which isPremium scans for "premium_upgrade".
 * Listeners live in fields, so each later call to queryPurchases or purchase replaces
 * premiumListener, and startConnection must have set updateListener before any result arrives.
 */
package app.billing;

import app.tvremote.AppLogger;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * client, listeners and cached purchases.
     */
    private static BillingManager instance;
    private b_2 billingClient;
    private PurchaseUpdateListener updateListener;
    /**
     * Only the queryPurchases callback sets this, so startConnection keeps building a new client
     * until a purchase query has answered.
     */
    private boolean connected;
    private List<String> skuIds;
    private List<j> skuDetails;
    private List<g> purchases;
    private PremiumStatusListener premiumListener;

    private BillingManager() {
        initSkuIds();
    }

    /**
     * The one-argument callback starts both queries only for code 0. The no-argument callback
     * passes this same listener back to billingClient.a, repeating the call startConnection made.
     */
    d_2 connectionListener = new d_2() {
        @Override
        public void a(int responseCode) {
            if (responseCode == 0) {
                querySkuDetails();
                queryPurchases(premiumListener);
            }
        }
        @Override
        public void a() {
            billingClient.a(connectionListener);
        }
    };

    /**
     * A zero code replaces the cached list. Any other code keeps the old one, but the listeners
     * are still called and receive the previously stored purchases.
     */
    private i purchaseListener = new i() {
        @Override
        public void a(int responseCode, @Nullable List<g> purch) {
            if (responseCode == 0) {
                purchases = purch;
            }
            dispatchPurchases(purchases);
        }
    };

    /**
     * The list from the callback is stored whatever the response code is, so skuDetails reflects
     * the last answer, not the last successful one.
     */
    private void querySkuDetails() {
        k.b_2 skuDetailsParams = k.c();
        skuDetailsParams.a(skuIds);
        skuDetailsParams.a("inapp");
        billingClient.a(skuDetailsParams.a(),
                new l() {
                    @Override
                    public void a(int responseCode, List<j> skus) {
                        skuDetails = skus;
                    }
                });
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }


    private void initSkuIds() {
        skuIds = new ArrayList<>();
        skuIds.add("premium_upgrade");
    }

    /**
     * Returns the singleton so calls can be chained. Once connected, a second call changes
     * nothing, including the updateListener passed the first time.
     */
    public BillingManager startConnection(Activity activity, PurchaseUpdateListener updateListener) {
        if(connected == true) {
            return instance;
        }
        this.updateListener = updateListener;

        b_2.b_3 builder = b_2.a(activity);
        builder.a(purchaseListener);
        billingClient = builder.a();
        billingClient.a(connectionListener);

        return instance;
    }

    /**
     * premiumListener is optional and may be null, but updateListener is called without a check.
     */
    private void dispatchPurchases(List<g> purchases) {
        if(premiumListener != null) {
            premiumListener.onPremiumStatus(purchases);
        }
        updateListener.onPurchasesUpdated(purchases);
    }

    /**
     * Reads only the cached list, so the result stays false until a query or a purchase update has
     * stored purchases.
     */
    public boolean isPremium() {
        if(purchases != null) {
            for(g purchase : purchases) {
                if(purchase.d().equals("premium_upgrade")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Caches purch only when the code is 0 and the list is non-null, yet hands purch to
     * updateListener as received. The listener stored here is not called by this query; it is used
     * later by purchaseListener.
     */
    public void queryPurchases(PremiumStatusListener listener) {
        premiumListener = listener;
        billingClient.a("inapp", new h() {
            @Override
            public void a(int responseCode, List<g> purch) {
                connected = true;

                if(responseCode == 0) {
                    if(purch != null) {
                        purchases = purch;
                    }
                }
                updateListener.onPurchasesUpdated(purch);
            }
        });
    }

    /**
     * Only the returned code is logged. The outcome reaches the app later through
     * purchaseListener, which calls the listener stored here.
     */
    public void purchase(Activity activity, String skuId, PremiumStatusListener listener) {
        premiumListener = listener;
        e_2.b_2 purchParams = e_2.h();
        purchParams.a(skuId);
        purchParams.b("inapp");
        e_2 info = purchParams.a();
        int response = billingClient.a(activity, info);
        AppLogger.log("golden member response code "+response);
    }

    public interface PremiumStatusListener {
        void onPremiumStatus(List<g> purchases);
    }

    public interface PurchaseUpdateListener {
        void onPurchasesUpdated(List<g> purchases);
    }
}
