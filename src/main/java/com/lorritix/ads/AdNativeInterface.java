package com.lorritix.ads;

import com.applovin.sdk.AppLovinSdk;
import com.lorritix.utils.Console;

import adnetwork.PlayVideoAdCallable;
import adnetwork.RequestVideoAdTask;

import java.util.concurrent.FutureTask;

/**
 * Static entry points for the native game code. All ad state is held by the AppLovinHelper
 * singleton.
 */
public class AdNativeInterface {

    /**
     * Checks if a video is ready to play and we can display it on the clients' side.
     *
     * @return true if a video is ready to be played.
     */
    public static boolean areVideoAdsAvailable() {
        AppLovinHelper helper = AppLovinHelper.getInstance();
        if (helper.rewardedAd != null) {
            return helper.rewardedAd.isReady();
        }
        return false;
    }

    public static native void nativeRewardUser();

    public static native void nativeOnVideoAdEnd();

    public static native String nativeGetVideoAdPlacementIdForTag(String tag);

    public static native String nativeGetTagForVideoPlacementId(String placementId, String network);

    /**
     * Display a video ad.
     *
     * @return true if the video ad starts playing correctly, false otherwise.
     */
    public static boolean playVideoAd() {
        AppLovinHelper helper = AppLovinHelper.getInstance();
        boolean isActive = false;

        if (helper.activity != null) {
            // Cleared before showing so a reward from an earlier ad is not counted for this one.
            // Only onUserRewarded sets it back to true.
            helper.rewardGranted.set(false);

            final PlayVideoAdCallable playVideoAdCallable = new PlayVideoAdCallable(helper);
            FutureTask<Boolean> playVideoTask = new FutureTask<>(playVideoAdCallable);
            helper.activity.runOnUiThread(playVideoTask);
            try {
                // get() blocks the caller until the UI thread has run the callable. FutureTask
                // keeps the result, so the second get() does not show the ad again.
                Console.trace("BaseAdNetworkHelper", "dispatchPlayVideo -> " + playVideoTask.get());
                isActive = playVideoTask.get();
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                Console.trace("BaseAdNetworkHelper", "dispatchPlayVideo failed: " + e, Console.Level.ERROR);
            }
        }

        // False when there is no activity or when the task throws.
        return isActive;
    }

    public static void requestVideoAd() {
        AppLovinHelper helper = AppLovinHelper.getInstance();
        RequestVideoAdTask r = new RequestVideoAdTask(helper);
        // Without an activity the request is dropped and nothing is retried.
        if (helper.activity != null) {
            helper.activity.runOnUiThread(r);
        }
    }

    /** Show debugger from client interface. Should ONLY be used for debugging purposes! */
    public static void showDebugger() {
        AppLovinSdk.getInstance(AppLovinHelper.getInstance().activity).showMediationDebugger();
    }


}
