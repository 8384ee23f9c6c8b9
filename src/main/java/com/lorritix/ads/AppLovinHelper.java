/*
 * Handles AppLovin MAX callbacks for one interstitial ad and one rewarded ad, both reached through
 * a lazily created shared instance that the native interface classes also use. A hidden
 * interstitial, or one that fails to display, reports itself finished and loads the next one. A
 * hidden rewarded ad sends a VideoEndRunnable to the game and then loads the next ad. Load
 * failures are retried after a growing delay, and the counter behind that delay goes back to zero
 * on the next successful load. The rewardGranted flag is cleared when a rewarded ad is displayed
 * and set when the user earns the reward.
 */
package com.lorritix.ads;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lorritix.utils.Console;

import adnetwork.BaseAdNetworkHelper;
import adnetwork.VideoEndRunnable;

import java.util.concurrent.TimeUnit;

public class AppLovinHelper extends BaseAdNetworkHelper implements MaxAdListener, MaxRewardedAdListener {
    /**
     * Failure counters that set the retry delay in onAdLoadFailed. Each resets to zero in
     * onAdLoaded.
     */
    public int interstitialRetryCount = 0;
    public int rewardedRetryCount = 0;
    public static AppLovinHelper instance;
    public MaxInterstitialAd interstitialAd = null;
    /**
     * Both ads stay null until assigned outside this class, and the availability checks return
     * false while they are null.
     */
    public MaxRewardedAd rewardedAd = null;

    /**
     * Gets the AppLovin helper singleton.
     *
     * @return the helper instance.
     */

    public static AppLovinHelper getInstance() {
        // The instance is created on the first call and reused by every later call.
        if (AppLovinHelper.instance == null) {
            AppLovinHelper.instance = new AppLovinHelper();

        }
        return AppLovinHelper.instance;
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display is reported as finished, like a closed ad, so the game is not left
        // waiting. A new ad is then loaded.
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            this.notifyInterstitialFinished();
            this.interstitialAd.loadAd();
        } else if (ad.getFormat() == MaxAdFormat.REWARDED) {
            // Ends the video as a hidden one does, which also loads a new ad.
            this.onAdHidden(ad);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (ad.getFormat() == MaxAdFormat.REWARDED) {
            // Clears any reward left over from an earlier video so that only this showing's
            // onUserRewarded can set the flag.
            this.rewardGranted.set(false);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            this.notifyInterstitialFinished();
            this.interstitialAd.loadAd();
        } else if (ad.getFormat() == MaxAdFormat.REWARDED) {
            if (this.activity != null) {
                VideoEndRunnable videoEnd = new VideoEndRunnable(this);
                // While useQueue is set, the end event is held in pendingEvents instead of being
                // dispatched, and it is dropped if no queue exists. Otherwise it goes straight to
                // queueEvent.
                if (this.useQueue.get()) {
                    if (this.pendingEvents != null) {
                        this.pendingEvents.offer(videoEnd);
                        Console.trace("BaseAdNetworkHelper", "queue dispatchVideoEnd");
                    }
                } else {
                    if (this.activity != null) {
                        this.activity.e.queueEvent(videoEnd);
                    }
                }
            }
            // Reloads even when there is no activity, so a fresh rewarded ad is always requested
            // after one closes.
            this.rewardedAd.loadAd();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (adUnitId.equals("YOUR_INTERSTITIAL_AD_UNIT_ID")) {
            // Interstitial ad failed to load: retry with exponentially growing delays, capped at 64 seconds.
            this.interstitialRetryCount++;
            // For example, the first failure gives 2^1 = 2 s (2000 ms), the third gives 8 s, and
            // from the sixth failure on the exponent stays at 6.
            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, this.interstitialRetryCount)));
            // new Handler() binds to the Looper of the thread delivering this callback, so the
            // reload runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLovinHelper.this.interstitialAd.loadAd();

                }
            }, retryDelay);

        } else if (adUnitId.equals("YOUR_REWARDED_AD_UNIT_ID")) {
            // Rewarded ad failed to load: retry with exponentially growing delays, capped at 64 seconds.
            this.rewardedRetryCount++;
            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, this.rewardedRetryCount)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLovinHelper.this.rewardedAd.loadAd();

                }
            }, retryDelay);

        }

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            // Resetting here means the next load failure starts again at a 2 s delay.
            this.interstitialRetryCount = 0;
        } else if (ad.getFormat() == MaxAdFormat.REWARDED) {
            this.rewardedRetryCount = 0;
        }
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Only this callback sets the flag to true.
        this.rewardGranted.set(true);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }
}
