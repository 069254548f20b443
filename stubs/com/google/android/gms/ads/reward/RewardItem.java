package com.google.android.gms.ads.reward;

/**
 * Stand-in for play-services-ads' reward item, written from the app's callers: the reward a shown
 * rewarded video grants, when a test made MobileAds fill.
 */
public final class RewardItem {

    RewardItem() {
    }
}
