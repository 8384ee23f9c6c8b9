/* Native game stand-in (see NativeGame): the crash log. */
package standin;

import com.lorritix.helpers.CrashUtilsJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CrashUtilsJNI.class, isInAndroidSdk = false)
public class ShadowCrashUtilsJNI {

    @Implementation
    protected static void logForCrash(String message) {
        NativeGame.record("logForCrash", message);
    }
}
