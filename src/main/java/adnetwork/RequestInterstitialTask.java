/*
 * Creates the interstitial on its first run, with the AppLovinHelper as listener, and reuses it
 * afterwards, so later runs only call loadAd again. The ad is stored in helper.interstitialAd,
 * where ShowInterstitialCallable reads it.
 */
package adnetwork;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lorritix.ads.AppLovinHelper;

/**
 * Runs on the UI thread: makes the interstitial ad once, then loads it.
 */
public class RequestInterstitialTask implements Runnable {

    public final AppLovinHelper helper;

    public RequestInterstitialTask(AppLovinHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (this.helper.interstitialAd == null) {
            this.helper.interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this.helper.activity);
            this.helper.interstitialAd.setListener(this.helper);
        }
        this.helper.interstitialAd.loadAd();
    }
}
