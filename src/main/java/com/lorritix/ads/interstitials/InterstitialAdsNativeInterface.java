/*
 * Gives native code static access to the interstitial ad held by the shared AppLovinHelper. It
 * covers a readiness check, a load request posted to the UI thread, and a show call that runs on
 * the UI thread while the caller waits for its boolean result. Every operation does nothing, or
 * returns false, when the helper has no activity.
 */
package com.lorritix.ads.interstitials;

import com.lorritix.ads.AppLovinHelper;
import com.lorritix.utils.Console;

import adnetwork.RequestInterstitialTask;
import adnetwork.ShowInterstitialCallable;

import java.util.concurrent.FutureTask;

public class InterstitialAdsNativeInterface {
    public static native void nativeOnInterstitialAdClosed();

    public static native String nativeGetInterstitialPlacementIdForTag(String tag);

    public static native String nativeGetTagForInterstitialPlacementId(String placementId, String network);

    /**
     * Returns false while interstitialAd has not been created yet.
     */
    public static boolean areInterstitialAdsAvailable() {
        AppLovinHelper helper = AppLovinHelper.getInstance();
        if (helper.interstitialAd != null) {
            return helper.interstitialAd.isReady();
        }
        return false;
    }

    public static void requestInterstitial() {
        AppLovinHelper helper = AppLovinHelper.getInstance();
        RequestInterstitialTask r = new RequestInterstitialTask(helper);
        // With no activity, the request is silently dropped.
        if (helper.activity != null) {
            helper.activity.runOnUiThread(r);
        }
    }

    public static boolean showInterstitial() {
        AppLovinHelper helper = AppLovinHelper.getInstance();
        boolean isActive = false;

        if (helper.activity != null) {
            final ShowInterstitialCallable showInterstitialCallable = new ShowInterstitialCallable(helper);
            FutureTask<Boolean> interstitialTask = new FutureTask<Boolean>(showInterstitialCallable);
            // If the caller is already on the UI thread, runOnUiThread runs the task at once, so
            // the blocking get below does not deadlock.
            helper.activity.runOnUiThread(interstitialTask);
            try {
                // get blocks until the callable has run. The second get returns the same stored
                // result without showing the ad again.
                Console.trace("BaseAdNetworkHelper", "dispatchShowInterstitial -> " + interstitialTask.get());
                isActive = interstitialTask.get();
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag that get cleared, so callers further up can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
                Console.trace("BaseAdNetworkHelper", "dispatchShowInterstitial failed: " + e, Console.Level.ERROR);
            }
        }

        // False when there is no activity or when the task threw an exception.
        return isActive;
    }

}
