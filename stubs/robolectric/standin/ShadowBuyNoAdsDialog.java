/* Native game stand-in (see NativeGame): the no-ads dialog natives. */
package standin;

import com.lorritix.ads.BuyNoAdsDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@Implements(value = BuyNoAdsDialog.class, isInAndroidSdk = false)
public class ShadowBuyNoAdsDialog extends ShadowDialog {

    @Implementation
    protected static void noAdsBuy() {
        NativeGame.record("noAdsBuy");
    }

    @Implementation
    protected static void noAdsClose() {
        NativeGame.record("noAdsClose");
    }
}
