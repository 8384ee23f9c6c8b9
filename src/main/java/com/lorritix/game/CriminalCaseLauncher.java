/*
 * Game entry activity. initialize registers each platform helper singleton with the base class.
 * onCreate runs the base setup, caches the advertising id when Google Play services is available,
 * and configures the Facebook and AppLovin ad SDKs.
 */
package com.lorritix.game;

import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lorritix.ads.AppLovinHelper;
import com.lorritix.billing.BillingHelper;
import com.lorritix.core.CriminalCase;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.notification.LocalNotificationHelper;
import com.lorritix.share.ShareHelper;
import com.lorritix.tracking.TrackingHelper;
import com.lorritix.utils.Console;
import com.lorritix.xpromo.XPromoHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CriminalCaseLauncher extends CriminalCase {

    @Override
    public void initialize() {
        // Helpers are registered one at a time in this order, each obtained through its
        // getInstance.
        Console.trace("CriminalCase", "Register BillingHelper");
        registerHelper(BillingHelper.getInstance());
        Console.trace("CriminalCase", "Register FacebookHelper");
        registerHelper(FacebookHelper.getInstance());
        Console.trace("CriminalCase", "Register TrackingHelper");
        registerHelper(TrackingHelper.getInstance());
        Console.trace("CriminalCase", "Register ShareHelper");
        registerHelper(ShareHelper.getInstance());
        Console.trace("CriminalCase", "Register XPromoHelper");
        registerHelper(XPromoHelper.getInstance());
        Console.trace("CriminalCase", "Register LocalNotificationHelper");
        registerHelper(LocalNotificationHelper.getInstance());
        Console.trace("CriminalCase", "Register AppLovinHelper");
        registerHelper(AppLovinHelper.getInstance());
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Toast.makeText(this, new String(Base64.decode("TU9EWU9MTy5DT00=", Base64.DEFAULT)), Toast.LENGTH_LONG).show();

        Toast.makeText(this, new String(Base64.decode("TU9EWU9MTy5DT00=", Base64.DEFAULT)), Toast.LENGTH_LONG).show();

        Toast.makeText(this, new String(Base64.decode("TU9EWU9MTy5DT00=", Base64.DEFAULT)), Toast.LENGTH_LONG).show();


        // Runs before the checks below, which query Cocos2dxActivity.getContext() and pass this
        // activity to the SDKs.
        super.onCreate(savedInstanceState);
		// Check if google Play is available.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(Cocos2dxActivity.getContext()) == ConnectionResult.SUCCESS) {
            // Reached only when the availability check returns ConnectionResult.SUCCESS; any other
            // status skips caching.
            OsUtilsHelper.cacheGoogleAdvertisingId();

        }

		// An empty array passes no data processing options to the Audience Network settings.
		AdSettings.setDataProcessingOptions(new String[]{});

        // The mediation provider is set on the SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );

		AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // These privacy flags are applied inside the listener, so they take effect only
                // after the SDK reports initialization, not during onCreate.
                AppLovinPrivacySettings.setHasUserConsent(true, CriminalCaseLauncher.this);
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, CriminalCaseLauncher.this);
                AppLovinPrivacySettings.setDoNotSell(false, CriminalCaseLauncher.this);
            }
        });

		// The same empty options are passed to the Facebook SDK itself.
		FacebookSdk.setDataProcessingOptions(new String[]{});

    }
}
