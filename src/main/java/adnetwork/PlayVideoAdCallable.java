package adnetwork;

import com.lorritix.ads.AppLovinHelper;

import java.util.concurrent.Callable;

/**
 * Runs on the UI thread: shows the rewarded ad when it is ready.
 */
public class PlayVideoAdCallable implements Callable<Boolean> {

    public final AppLovinHelper helper;

    public PlayVideoAdCallable(AppLovinHelper helper) {
        this.helper = helper;
    }

    @Override
    public Boolean call() {
        // Returns false without showing when there is no rewarded ad yet or it has not loaded.
        if (this.helper.rewardedAd != null && this.helper.rewardedAd.isReady()) {
            this.helper.rewardedAd.showAd();
            return true;
        }
        return false;
    }
}
