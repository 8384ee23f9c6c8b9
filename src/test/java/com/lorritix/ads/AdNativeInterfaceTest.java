/*
 * Drives rewarded video and interstitial ads through the static AdNativeInterface and
 * InterstitialAdsNativeInterface calls against AdNetwork, which lists each load by ad unit and can
 * be set to fail loads or displays, or to end a video without a reward. Each test idles the main
 * looper so the queued UI and GL work runs, then compares NativeGame.calls.
 */
package com.lorritix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorritix.AppTestBase;
import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import standin.AdNetwork;
import standin.NativeGame;

public class AdNativeInterfaceTest extends AppTestBase {

    private static final String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    @Before
    public void setUpNetwork() {
        AdNetwork.reset();
    }

    /**
     * Moves the looper clock forward by millis and runs whatever comes due, so retry delays can be
     * stepped through exactly.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void watchedVideoRewardsTheUserThenEndsAndReloads() {
        AdNativeInterface.requestVideoAd();
        idle();
        assertTrue(AdNativeInterface.areVideoAdsAvailable());
        assertTrue(AdNativeInterface.playVideoAd());
        idle();

        assertEquals(Arrays.asList("nativeRewardUser()", "nativeOnVideoAdEnd()"), NativeGame.calls);
        // Two rewarded loads: the request, then a reload after the video ended, which is why an ad
        // is available again.
        assertEquals(Arrays.asList(REWARDED, REWARDED), AdNetwork.loads);
        assertTrue(AdNativeInterface.areVideoAdsAvailable());
    }

    @Test
    public void videoHiddenWithoutARewardOrFailingToDisplayOnlyEnds() {
        AdNetwork.watchedToEnd = false;
        AdNativeInterface.requestVideoAd();
        idle();
        AdNativeInterface.playVideoAd();
        idle();
        assertEquals(Arrays.asList("nativeOnVideoAdEnd()"), NativeGame.calls);

        AdNetwork.displayFails = true;
        // A ready ad still returns true even when its display then fails; the game only hears a
        // video end, and the ad is reloaded a third time.
        assertTrue(AdNativeInterface.playVideoAd());
        idle();
        assertEquals(Arrays.asList("nativeOnVideoAdEnd()", "nativeOnVideoAdEnd()"), NativeGame.calls);
        assertEquals(Arrays.asList(REWARDED, REWARDED, REWARDED), AdNetwork.loads);
    }

    @Test
    public void videoThatIsNotLoadedIsNeitherAvailableNorPlayed() {
        assertFalse(AdNativeInterface.areVideoAdsAvailable());
        assertFalse(AdNativeInterface.playVideoAd());
        AdNetwork.loadsFail = true;
        AdNativeInterface.requestVideoAd();
        idle();
        assertFalse(AdNativeInterface.areVideoAdsAvailable());
        assertFalse(AdNativeInterface.playVideoAd());
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void failedLoadsRetryAfterGrowingDelaysCappedAtAMinute() {
        AdNetwork.loadsFail = true;
        AdNativeInterface.requestVideoAd();
        idle();
        // Delays double: load 1 fails, load 2 comes at 2000 ms, and load 3 comes 4000 ms after
        // that.
        idleFor(1999);
        assertEquals(1, AdNetwork.loads.size());
        idleFor(1);
        assertEquals(2, AdNetwork.loads.size());
        idleFor(3999);
        assertEquals(2, AdNetwork.loads.size());
        idleFor(1);
        assertEquals(3, AdNetwork.loads.size());

        AppLovinHelper helper = AppLovinHelper.getInstance();
        // The 8000 ms retry is already pending. Raising the count to 9 makes the failure of load 4
        // choose a long delay, seen here held at 64000 ms, and the successful load 5 resets the
        // count to 0.
        helper.rewardedRetryCount = 9;
        idleFor(8000);
        assertEquals(4, AdNetwork.loads.size());
        idleFor(63999);
        assertEquals(4, AdNetwork.loads.size());
        AdNetwork.loadsFail = false;
        idleFor(1);
        assertEquals(5, AdNetwork.loads.size());
        assertEquals(0, helper.rewardedRetryCount);
    }

    @Test
    public void interstitialClosesAndReloadsAfterHidingOrFailingToDisplay() {
        InterstitialAdsNativeInterface.requestInterstitial();
        idle();
        assertTrue(InterstitialAdsNativeInterface.areInterstitialAdsAvailable());
        assertTrue(InterstitialAdsNativeInterface.showInterstitial());
        idle();
        assertEquals(Arrays.asList("nativeOnInterstitialAdClosed()"), NativeGame.calls);

        // A failed display still counts as a close, giving two calls, and each of the two shows is
        // followed by a reload, hence three loads.
        AdNetwork.displayFails = true;
        assertTrue(InterstitialAdsNativeInterface.showInterstitial());
        idle();
        assertEquals(2, NativeGame.calls.size());
        assertEquals(Arrays.asList(INTERSTITIAL, INTERSTITIAL, INTERSTITIAL), AdNetwork.loads);
        assertTrue(InterstitialAdsNativeInterface.areInterstitialAdsAvailable());
    }

    @Test
    public void eventsEndingWhileStoppedWaitForTheNextStart() {
        AdNativeInterface.requestVideoAd();
        InterstitialAdsNativeInterface.requestInterstitial();
        idle();
        // Ads load while the activity is started. Once it is stopped, both ends wait in
        // pendingEvents, and restart hands them over in the order they ended, reward first.
        controller.pause().stop();
        idle();
        NativeGame.calls.clear();

        AdNativeInterface.playVideoAd();
        InterstitialAdsNativeInterface.showInterstitial();
        idle();
        assertTrue(NativeGame.calls.isEmpty());
        assertEquals(2, AppLovinHelper.getInstance().pendingEvents.size());

        controller.restart();
        idle();
        assertEquals(Arrays.asList("nativeRewardUser()", "nativeOnVideoAdEnd()", "nativeOnInterstitialAdClosed()"),
                NativeGame.callsNamed("nativeRewardUser", "nativeOnVideoAdEnd", "nativeOnInterstitialAdClosed"));
    }
}
