/* Native game stand-in (see NativeGame): the natives of CriminalCase. */
package standin;

import com.lorritix.core.CriminalCase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = CriminalCase.class, isInAndroidSdk = false)
public class ShadowCriminalCase extends ShadowActivity {

    @Implementation
    protected static void setMainClassLoader(ClassLoader mainClassLoader) {
        NativeGame.mainClassLoader = mainClassLoader;
        NativeGame.record("setMainClassLoader", mainClassLoader.getClass().getSimpleName());
    }

    @Implementation
    protected static void nativeResume() {
        NativeGame.record("nativeResume");
    }

    @Implementation
    protected static void nativeLowMemory() {
        NativeGame.record("nativeLowMemory");
    }

    @Implementation
    protected static void nativePause() {
        NativeGame.record("nativePause");
    }

    @Implementation
    protected static void nativeStop() {
        NativeGame.record("nativeStop");
    }
}
