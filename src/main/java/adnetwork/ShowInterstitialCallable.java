package adnetwork;

import com.lorritix.ads.AppLovinHelper;

import java.util.concurrent.Callable;

/**
 * Runs on the UI thread: shows the interstitial ad when it is ready.
 */
public class ShowInterstitialCallable implements Callable<Boolean> {

    public final AppLovinHelper helper;

    public ShowInterstitialCallable(AppLovinHelper helper) {
        this.helper = helper;
    }

    @Override
    public Boolean call() {
        // False tells the caller nothing was shown: there is no interstitial yet or it has not
        // loaded.
        if (this.helper.interstitialAd != null && this.helper.interstitialAd.isReady()) {
            this.helper.interstitialAd.showAd();
            return true;
        }
        return false;
    }
}
