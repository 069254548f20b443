/*
 * Holds one global flag. While it is true, RewardAdManager.showGate lets the caller continue
 * without an ad or a purchase prompt.
 */
package app.reward;

public class AdState {
    public static boolean adsDisabled;
}
