/* Native game stand-in (see NativeGame): the GDPR dialog native. */
package standin;

import com.lorritix.gdpr.GDPRDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@Implements(value = GDPRDialog.class, isInAndroidSdk = false)
public class ShadowGDPRDialog extends ShadowDialog {

    @Implementation
    protected static void gdprOK() {
        NativeGame.record("gdprOK");
    }
}
