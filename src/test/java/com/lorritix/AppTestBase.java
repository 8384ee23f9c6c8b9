package com.lorritix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.lorritix.ads.AppLovinHelper;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.game.CriminalCaseLauncher;
import com.lorritix.share.ShareHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.NativeGame;

/** Launches CriminalCaseLauncher as Android would, with fresh helpers and the native game stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<CriminalCaseLauncher> controller;
    protected CriminalCaseLauncher activity;

    @Before
    public void launch() {
        launch(new Intent());
        // The launch makes native calls of its own; clearing them leaves each test only its own.
        NativeGame.calls.clear();
    }

    protected void launch(Intent intent) {
        // Singletons are dropped so this launch makes new helpers attached to the new activity.
        NativeGame.reset();
        FacebookHelper.instance = null;
        AppLovinHelper.instance = null;
        ShareHelper.instance = null;
        // create, start and resume run in the order Android would use for a launch.
        controller = Robolectric.buildActivity(CriminalCaseLauncher.class, intent).create().start().resume();
        activity = controller.get();
        // INTERNET is a normal permission, which Android grants at install.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Each test starts with no Facebook login.
        AccessToken.setCurrentAccessToken(null);
        // Runs what the launch queued before the test begins.
        idle();
    }

    /** Runs what is queued on the main looper, which stands in for the GL thread too. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
