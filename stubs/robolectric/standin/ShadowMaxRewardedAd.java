/* Ad network stand-in (see AdNetwork): MAX's rewarded ad. */
package standin;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MaxRewardedAd.class, isInAndroidSdk = false)
public class ShadowMaxRewardedAd {

    private String adUnitId;

    private AdNetwork.AdUnit unit() {
        return AdNetwork.unit(adUnitId, MaxAdFormat.REWARDED);
    }

    @Implementation
    protected void __constructor__(String adUnitId, AppLovinSdk sdk) {
        this.adUnitId = adUnitId;
    }

    @Implementation
    protected void setListener(MaxRewardedAdListener listener) {
        unit().listener = listener;
    }

    @Implementation
    protected void loadAd() {
        unit().load();
    }

    @Implementation
    protected boolean isReady() {
        return unit().ready;
    }

    @Implementation
    protected void showAd() {
        unit().show();
    }

    @Implementation
    protected String getAdUnitId() {
        return adUnitId;
    }
}
