/*
 * Checks what CriminalCase does across its Android lifecycle: which helpers it registers and
 * attaches at start, and which files and launch link it sets up. It also checks the order in which
 * stop, low-memory and focus events reach the native game and then the helpers, and that destroy
 * detaches every helper. RecordingHelper writes into NativeGame.calls, so helper hooks and native
 * calls share one ordered list.
 */
package com.lorritix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;

import com.lorritix.AppTestBase;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.helpers.BaseHelper;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import standin.NativeGame;

public class CriminalCaseTest extends AppTestBase {

    /** Records the events it is forwarded into the native game's call list, so order shows. */
    static class RecordingHelper extends BaseHelper {
        @Override public void onStop() { NativeGame.calls.add("helper.onStop()"); }
        @Override public void onLowMemory() { NativeGame.calls.add("helper.onLowMemory()"); }
        @Override public void onLaunch() { NativeGame.calls.add("helper.onLaunch()"); }
    }

    private static Intent appLink(String url) {
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", url);
        return new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLinkData);
    }

    @Test
    public void startRegistersHelpersCopiesFilesAndReadsTheLaunchLink() {
        launch(appLink("https://example.org/case/1"));

        // Registration order is fixed, and every helper is attached to this activity.
        assertEquals(Arrays.asList("BillingHelper", "FacebookHelper", "TrackingHelper", "ShareHelper",
                "XPromoHelper", "LocalNotificationHelper", "AppLovinHelper"),
                activity.helpers.stream().map(h -> h.getClass().getSimpleName()).toList());
        for (BaseHelper helper : activity.helpers) {
            assertSame(activity, helper.activity);
        }
        assertSame(activity.getClassLoader(), NativeGame.mainClassLoader);
        // The second recorded native call is the crash-log line that reports free memory at
        // launch.
        assertTrue(NativeGame.calls.get(1).startsWith("logForCrash([System][Launch] Memory available: "));
        // ca-bundle.pem is copied from the assets into the files directory at its full 2772 bytes,
        // and the logo is copied under data/content.
        assertEquals(2772, new File(activity.getFilesDir(), "ca-bundle.pem").length());
        assertTrue(new File(activity.getFilesDir(), "data/content/logo.png").length() > 0);
        assertEquals("https://example.org/case/1", FacebookHelper.getInstance().launchUrl);
    }

    @Test
    public void lifecycleEventsReachNativeThenHelpers() {
        activity.registerHelper(new RecordingHelper());
        NativeGame.calls.clear();

        controller.pause().stop();
        idle();
        // The native stop comes before the helper's onStop; callsNamed leaves out the other calls
        // made while pausing.
        assertEquals(Arrays.asList("nativeStop()", "helper.onStop()"), NativeGame.callsNamed("nativeStop", "helper.onStop"));

        NativeGame.calls.clear();
        // A critical trim level reaches native and then the helper as low memory, while UI_HIDDEN
        // below records nothing.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        idle();
        assertEquals(Arrays.asList("nativeLowMemory()", "helper.onLowMemory()"), NativeGame.calls);

        NativeGame.calls.clear();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        idle();
        assertTrue(NativeGame.calls.isEmpty());

        // After destroy, the activity field of each helper is null again.
        activity.finish();
        controller.destroy();
        idle();
        for (BaseHelper helper : activity.helpers) {
            assertNull(helper.activity);
        }
    }

    @Test
    public void focusResumesAndLaunchesHelpersAndLosingItPauses() {
        activity.registerHelper(new RecordingHelper());
        NativeGame.calls.clear();

        // Gaining focus resumes native before the helpers get onLaunch, and losing focus pauses
        // once.
        activity.onWindowFocusChanged(true);
        idle();
        assertEquals(Arrays.asList("nativeResume()", "helper.onLaunch()"), NativeGame.callsNamed("nativeResume", "helper.onLaunch"));

        activity.onWindowFocusChanged(false);
        idle();
        assertEquals(1, NativeGame.callsNamed("nativePause").size());
    }

    @Test
    public void appLinkFromNewIntentReachesNativeOnceOnTheNextFocus() {
        // The link from onNewIntent is held, not sent, until focus returns. Two focus gains then
        // send it once while resuming twice.
        activity.onNewIntent(appLink("https://example.org/case/2"));
        assertTrue(NativeGame.callsNamed("nativeSetLaunchUrl").isEmpty());

        activity.onWindowFocusChanged(true);
        idle();
        activity.onWindowFocusChanged(true);
        idle();

        assertEquals(Arrays.asList("nativeSetLaunchUrl(https://example.org/case/2)"), NativeGame.callsNamed("nativeSetLaunchUrl"));
        assertEquals(2, NativeGame.callsNamed("nativeResume").size());
    }
}
