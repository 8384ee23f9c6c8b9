/* Native game stand-in (see NativeGame): the interstitial natives. */
package standin;

import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = InterstitialAdsNativeInterface.class, isInAndroidSdk = false)
public class ShadowInterstitialAdsNativeInterface {

    @Implementation
    protected static void nativeOnInterstitialAdClosed() {
        // Only records the call; no game code runs.
        NativeGame.record("nativeOnInterstitialAdClosed");
    }
}
