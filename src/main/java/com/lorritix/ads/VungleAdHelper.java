/*
 * Wraps the Vungle SDK for video and interstitial placements, which are addressed by tags that the
 * native interfaces map to placement ids. initialize runs once: it collects the ids for three
 * fixed video tags and three fixed interstitial tags into two sets, then starts the SDK with a
 * VungleInitCallback holding this helper. Until activity, sdkInitialized and the SDK all report
 * ready, loadAd queues placement ids in pendingLoads instead of loading them. The static accessors
 * give code outside the instance access to that queue, the two placement sets and loadAd.
 */
package com.lorritix.ads;

import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.utils.Console;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

import lib.core.console.ConsoleLog;
import lib.ads.helpers.AdHelperBase;
import lib.ads.helpers.VungleInitCallback;
import lib.ads.helpers.VungleLoadCallback;
import lib.ads.helpers.VunglePlayCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class VungleAdHelper extends AdHelperBase {
    public static VungleAdHelper sharedInstance = null;
    public AtomicBoolean         initialized    = new AtomicBoolean( false );
    public static String         appId          = "YOUR_VUNGLE_APP_ID";
    /**
     * The sets drop duplicates, so two tags that map to the same placement id leave only one
     * entry.
     */
    public Set<String>           videoPlacementIds;
    public Set<String>           interstitialPlacementIds;
    /**
     * Stays null until the first load has to be queued. As a list, it keeps request order and
     * repeated ids.
     */
    public ArrayList<String>     pendingLoads   = null;

    public VungleAdHelper() {
        videoPlacementIds = new HashSet<>();
        interstitialPlacementIds = new HashSet<>();
    }

    public static ArrayList<String> getPendingLoads( VungleAdHelper helper ) {
        return helper.pendingLoads;
    }

    /**
     * Replaces the queue, which may be null, and returns the same list it was given.
     */
    public static ArrayList<String> setPendingLoads( VungleAdHelper helper, ArrayList<String> pendingLoads ) {
        helper.pendingLoads = pendingLoads;
        return pendingLoads;
    }

    public static void requestLoad( VungleAdHelper helper, String placementId ) {
        helper.loadAd( placementId );
    }

    public static Set<String> getVideoPlacementIds( VungleAdHelper helper ) {
        return helper.videoPlacementIds;
    }

    public static Set<String> getInterstitialPlacementIds( VungleAdHelper helper ) {
        return helper.interstitialPlacementIds;
    }

    public static VungleAdHelper getInstance() {
        if( sharedInstance == null ) {
            sharedInstance = new VungleAdHelper();
        }

        return sharedInstance;
    }

    /*** AdHelperBase ***/

    @Override
    public void initialize() {
        // getAndSet makes only the first call run the setup below. Later calls return without
        // doing anything.
        if ( !initialized.getAndSet( true ) ) {
            ConsoleLog.log( "VungleAdHelper", "initialize", Console.Level.DEBUG );

            ArrayList<String> placementIds = new ArrayList<>();
            placementIds.add(AdNativeInterface.nativeGetVideoAdPlacementIdForTag("vungle_tag_1"));
            placementIds.add(AdNativeInterface.nativeGetVideoAdPlacementIdForTag("vungle_tag_2"));
            placementIds.add(AdNativeInterface.nativeGetVideoAdPlacementIdForTag("vungle_tag_3"));
            // Each set receives three ids, or fewer if some of the fixed tags resolve to the same
            // id.
            videoPlacementIds.addAll(placementIds);
            ArrayList<String> intPlacementIds = new ArrayList<>();
            intPlacementIds.add(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag("vungle_1"));
            intPlacementIds.add(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag("vungle_2"));
            intPlacementIds.add(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag("vungle_3"));
            interstitialPlacementIds.addAll(intPlacementIds);
            placementIds.addAll(intPlacementIds);

            // Needs a non-null activity, since its application context is read here. The callback
            // object holds this helper.
            Vungle.init( appId, activity.getApplicationContext(), new VungleInitCallback(this) );
        }
    }

    @Override
    public boolean playVideoAd( String tag ) {
        ConsoleLog.log( "VungleAdHelper", "playVideoAd", Console.Level.DEBUG );
        final String placementId = AdNativeInterface.nativeGetVideoAdPlacementIdForTag( tag );
        return playAd( placementId );
    }

    @Override
    public void loadVideoAd( String tag ) {
        final String placementId = AdNativeInterface.nativeGetVideoAdPlacementIdForTag( tag );
        loadAd( placementId );
    }

    @Override
    public boolean showInterstitial( String tag ) {
        ConsoleLog.log( "VungleAdHelper", "showInterstitial", Console.Level.DEBUG );
        final String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag( tag );
        return playAd( placementId );
    }

    @Override
    public void loadInterstitial( String tag ) {
        final String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag( tag );
        loadAd( placementId );
    }

    public final boolean playAd( String placementId ) {
        // The checks short-circuit in order. If any fails, for example when the SDK reports it
        // cannot play this placement, the method returns false and does not call playAd.
        if( activity == null || !sdkInitialized.get() || !Vungle.isInitialized() || !Vungle.canPlayAd( placementId ) ) {
            return false;
        }

        AdConfig config = new AdConfig();
        // Every ad started through this helper plays muted, whether it is a video or an
        // interstitial.
        config.setMuted(true);

        Vungle.playAd(placementId, config, new VunglePlayCallback(this));
        return true;
    }

    public final void loadAd(String placementId) {
        // When any readiness check fails, the placement id is appended instead of being loaded.
        // For example, calling loadVideoAd with the same tag twice before the SDK is ready adds
        // its id twice.
        if( activity == null || !sdkInitialized.get() || !Vungle.isInitialized() ) {
            // Queue the placement until the SDK is ready
            if ( pendingLoads == null ) {
                pendingLoads = new ArrayList<>();
            }
            pendingLoads.add( placementId );
            return;
        }

        // Each load gets its own VungleLoadCallback bound to this helper.
        Vungle.loadAd(placementId, new VungleLoadCallback(this));
    }
}
