/* Native game stand-in (see NativeGame): the rewarded video natives. */
package standin;

import com.lorritix.ads.AdNativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AdNativeInterface.class, isInAndroidSdk = false)
public class ShadowAdNativeInterface {

    @Implementation
    protected static void nativeRewardUser() {
        NativeGame.record("nativeRewardUser");
    }

    @Implementation
    protected static void nativeOnVideoAdEnd() {
        NativeGame.record("nativeOnVideoAdEnd");
    }
}
