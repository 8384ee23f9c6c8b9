package adnetwork;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.lorritix.ads.AppLovinHelper;

/**
 * Runs on the UI thread: makes the rewarded ad once, then loads it.
 */
public class RequestVideoAdTask implements Runnable {

    public final AppLovinHelper helper;

    public RequestVideoAdTask(AppLovinHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Made and given the helper as listener only while no rewarded ad exists; every run loads
        // it again.
        if (this.helper.rewardedAd == null) {
            this.helper.rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", this.helper.activity);
            this.helper.rewardedAd.setListener(this.helper);
        }
        this.helper.rewardedAd.loadAd();
    }
}
