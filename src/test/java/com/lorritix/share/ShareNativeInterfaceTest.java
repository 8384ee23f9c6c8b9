/*
 * Tests ShareNativeInterface against apps registered with Robolectric's package manager as
 * plain-text ACTION_SEND handlers. canShare turns true only once an accepted package such as
 * com.twitter.android is installed. share writes criminalcase.jpg to the external cache and starts
 * one chooser for result. Its main intent and initial intents target only accepted packages, one
 * with image and text, the other with the URL alone. Delivering the chooser's result deletes the
 * image.
 */
package com.lorritix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.lorritix.AppTestBase;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ShareNativeInterfaceTest extends AppTestBase {

    /** An installed app that answers a plain-text ACTION_SEND. */
    private void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        // Each call adds another resolver for the same intent, so installs within one test
        // accumulate rather than replace each other.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void canShareOnlyWithAListedApp() {
        install("org.example.notes");
        // org.example.notes answers ACTION_SEND but is not a package canShare accepts, so the
        // answer stays false until Twitter is added.
        assertFalse(ShareNativeInterface.canShare());
        install("com.twitter.android");
        assertTrue(ShareNativeInterface.canShare());
    }

    @Test
    public void shareOffersOneIntentPerListedAppAndClearsTheImageAfterwards() {
        install("com.twitter.android");
        install("org.example.notes");
        install("com.facebook.katana");

        ShareNativeInterface.share("Solve this case", "https://example.org/case", "onShared");
        File image = new File(activity.getExternalCacheDir(), "criminalcase.jpg");
        // The image is written while share runs, before any result comes back.
        assertTrue(image.length() > 0);

        // Started for result, because the result delivered at the end is what triggers the image's
        // deletion.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent twitter = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Of the three installed apps only Twitter and Facebook get an intent: Twitter as
        // EXTRA_INTENT, Facebook alone in EXTRA_INITIAL_INTENTS, and the notes app none.
        assertEquals(1, others.length);
        Intent facebook = (Intent) others[0];

        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("image/jpeg", twitter.getType());
        // Twitter gets the text and URL joined by one space, typed image/jpeg, with the image
        // attached as EXTRA_STREAM.
        assertEquals("Solve this case https://example.org/case", twitter.getStringExtra(Intent.EXTRA_TEXT));
        Uri imageUri = twitter.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app package's provider authority, not a file path.
        assertEquals("com.lorritix.ccsupernaturalinvestigationsandroid.provider", imageUri.getAuthority());

        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("text/plain", facebook.getType());
        assertNull(facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        // Facebook gets a text/plain intent with only the URL: "Solve this case" is dropped and no
        // stream is attached.
        assertEquals("https://example.org/case", facebook.getStringExtra(Intent.EXTRA_TEXT));

        // Delivering RESULT_OK for the chooser intent runs the activity's result handling, which
        // is expected to delete the image.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(image.exists());
    }
}
