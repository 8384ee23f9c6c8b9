/* Ad network stand-in (see AdNetwork): MAX's interstitial ad. */
package standin;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MaxInterstitialAd.class, isInAndroidSdk = false)
public class ShadowMaxInterstitialAd {

    private String adUnitId;

    private AdNetwork.AdUnit unit() {
        return AdNetwork.unit(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    @Implementation
    protected void __constructor__(String adUnitId, Activity activity) {
        // The activity argument is ignored, unlike MAX's own interstitial, which keeps it to show
        // the ad.
        this.adUnitId = adUnitId;
    }

    @Implementation
    protected void setListener(MaxAdListener listener) {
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
