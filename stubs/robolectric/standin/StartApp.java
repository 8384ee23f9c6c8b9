/*
 * The start command (see README): Robolectric stands in for Android and launches
 * CriminalCaseLauncher through create, start, resume and window focus, with the native game
 * stand-in, then prints what the native game received. Run: mvn -B -q test -Dtest=standin.StartApp
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorritix.game.CriminalCaseLauncher;
import com.lorritix.helpers.BaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        NativeGame.reset();
        ActivityController<CriminalCaseLauncher> controller =
                Robolectric.buildActivity(CriminalCaseLauncher.class).create().start().resume();
        CriminalCaseLauncher activity = controller.get();
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Helpers registered, in order:");
        for (BaseHelper helper : activity.helpers) {
            System.out.println("  " + helper.getClass().getSimpleName()
                    + (helper.activity == activity ? " (attached)" : " (not attached)"));
        }
        for (String path : new String[] {"ca-bundle.pem", "data/content/logo.png"}) {
            File file = new File(activity.getFilesDir(), path);
            System.out.println("Copied " + path + ": " + file.length() + " bytes");
        }
        System.out.println("The native game received, in order:");
        for (String call : NativeGame.calls) {
            System.out.println("  " + call);
        }
    }
}
