/*
 * Drives Unity Ads for rewarded video and interstitial placements, mapping tags to placement ids
 * on the way out and placement ids back to tags on SDK callbacks. initialize runs once: it starts
 * the SDK with this singleton, which implements IUnityAdsListener, and polls with
 * UnityInitPollTask every second on its own Timer. The callbacks update videoCompleted from
 * AdHelperBase and hand follow-up work to dispatch as task objects. They check the video mapping
 * first and try the interstitial mapping only when no video tag matches.
 */
package com.lorritix.ads;

import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.utils.Console;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

import lib.core.console.ConsoleLog;
import lib.ads.helpers.AdHelperBase;
import lib.ads.helpers.UnityInitPollTask;
import lib.ads.helpers.UnityVideoReadyTask;
import lib.ads.helpers.UnityInterstitialReadyTask;
import lib.ads.helpers.UnityVideoFinishedTask;
import lib.ads.helpers.UnityInterstitialFinishedTask;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnityAdHelper extends AdHelperBase implements IUnityAdsListener {

    public static UnityAdHelper sharedInstance = null;
    /**
     * A one-shot guard that is kept separate from AdHelperBase's sdkInitialized and is used only
     * by initialize.
     */
    public AtomicBoolean        initialized    = new AtomicBoolean( false );

    public static UnityAdHelper getInstance() {
        if( sharedInstance == null ) {
            sharedInstance = new UnityAdHelper();
        }

        return sharedInstance;
    }

    /*** AdHelperBase ***/

    @Override
    public void initialize() {
        // getAndSet flips the flag before the SDK call. The first caller starts initialization,
        // and every later call, even a concurrent one, does nothing.
        if ( !initialized.getAndSet( true ) ) {
            ConsoleLog.log( "UnityAdHelper", "initialize", Console.Level.DEBUG );

            UnityAdsImplementation.initialize( activity, "YOUR_UNITY_GAME_ID", getInstance(), false, false );

            Timer t = new Timer();
            // The first poll runs at once, then every 1000 ms. The task receives both this helper
            // and the Timer that runs it.
            t.schedule( new UnityInitPollTask(this, t), 0, 1000 );
        }
    }

    @Override
    public boolean playVideoAd( String tag ) {
        ConsoleLog.log( "UnityAdHelper", "playVideoAd", Console.Level.DEBUG );

        final String placementId = AdNativeInterface.nativeGetVideoAdPlacementIdForTag( tag );

        // When the placement is not ready, this returns false and nothing is shown.
        if( !UnityAdsImplementation.isReady( placementId ) ) {
            return false;
        }

        UnityAdsImplementation.show( activity, placementId );

        return true;
    }

    @Override
    public boolean showInterstitial( String tag ) {
        ConsoleLog.log( "UnityAdHelper", "showInterstitial", Console.Level.DEBUG );

        final String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag( tag );

        if( !UnityAdsImplementation.isReady( placementId ) ) {
            return false;
        }

        // Videos and interstitials use the same show call. Only the tag-to-placement lookup
        // differs.
        UnityAdsImplementation.show( activity, placementId );

        return true;
    }

    /*** IUnityAdsListener ***/

    @Override
    public void onUnityAdsError( UnityAds.UnityAdsError error, String message ) {
        ConsoleLog.log( "UnityAdHelper", "unityAdsDidError code: " + error + " - message: " + message, Console.Level.DEBUG );
        // Any SDK error clears videoCompleted, so a reward check made after the error sees false.
        videoCompleted.set( false );
    }

    @Override
    public void onUnityAdsFinish( String placementId, UnityAds.FinishState state ) {
        ConsoleLog.log( "UnityAdHelper", "unityAdsDidFinish for placementId " + placementId + " - completed: " + ( state == UnityAds.FinishState.COMPLETED ? "YES" : "NO" ), Console.Level.DEBUG );
        // Only the COMPLETED state counts. SKIPPED or ERROR leave videoCompleted false.
        videoCompleted.set( state == UnityAds.FinishState.COMPLETED );

        // A placement mapped under both kinds is treated as a video, because the interstitial
        // lookup runs only when this tag is empty. The video task gets no tag, while the
        // interstitial task gets its tag.
        final String videoTag = AdNativeInterface.nativeGetTagForVideoPlacementId( placementId, "unity" );

        if( !videoTag.isEmpty() ) {
            dispatch( new UnityVideoFinishedTask(this) );
        } else {
            final String interstitialTag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId( placementId, "unity" );

            if( !interstitialTag.isEmpty() ) {
                dispatch( new UnityInterstitialFinishedTask(this, interstitialTag) );
            }
        }
    }

    @Override
    public void onUnityAdsReady( String placementId ) {
        ConsoleLog.log( "UnityAdHelper", "unityAdsReady for placementId " + placementId, Console.Level.DEBUG );

        final String videoTag = AdNativeInterface.nativeGetTagForVideoPlacementId( placementId, "unity" );

        if( !videoTag.isEmpty() ) {
            // Readiness is dispatched with the resolved tag. A placement mapped under neither kind
            // is logged and otherwise ignored.
            dispatch( new UnityVideoReadyTask(this, videoTag) );
        } else {
            final String interstitialTag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId( placementId, "unity" );

            if( !interstitialTag.isEmpty() ) {
                dispatch( new UnityInterstitialReadyTask(this, interstitialTag) );
            }
        }
    }

    @Override
    public void onUnityAdsStart( String placementId ) {
        ConsoleLog.log( "UnityAdHelper", "unityAdsDidStart for placementId" + placementId, Console.Level.DEBUG );
        // Each start resets completion, so a COMPLETED result from an earlier ad cannot carry over
        // to this one.
        videoCompleted.set( false );
    }
}
