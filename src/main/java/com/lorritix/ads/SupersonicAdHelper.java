/*
 * Bridges the ironSource mediation SDK to the tag-based ad state kept by AdHelperBase, for
 * rewarded video and interstitial placements. Outgoing calls turn a tag into a placement id, run a
 * boolean check on the shared IronSourceObject, and then either mark the tag loaded or shown or
 * pass the placement id on to the SDK. Incoming listener callbacks go the other way: the placement
 * id is mapped back to a tag under the "supersonic" key, and an empty tag makes the callback
 * return without touching any state. initialize has to run first, because it hands this singleton
 * to the SDK and sets sdkInitialized, which onPause checks.
 */
package com.lorritix.ads;

import com.ironsource.mediationsdk.DemandOnlyIsManager;
import com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.utils.Console;

import lib.text.format.builder.TextBuilder;
import lib.core.console.ConsoleLog;
import lib.mediation.sdk.listeners.RewardedVideoListener;
import lib.mediation.sdk.listeners.InterstitialListener;
import lib.ads.helpers.AdHelperBase;

public class SupersonicAdHelper extends AdHelperBase implements RewardedVideoListener, InterstitialListener {
    public static SupersonicAdHelper sharedInstance = null;

    /**
     * Lazily creates the one shared helper on first use. initialize passes this same instance to
     * the SDK, so SDK callbacks and calls from the game share one set of AdHelperBase state.
     */
    public static SupersonicAdHelper getInstance() {
        if( sharedInstance == null ) {
            sharedInstance = new SupersonicAdHelper();
        }

        return sharedInstance;
    }

    public void onVideoLoadFailed( String placementId, IronSourceError error ) {
        // Reverse lookup under the "supersonic" key. An unmapped placement gives an empty tag, and
        // the callback then ignores it.
        final String tag = AdNativeInterface.nativeGetTagForVideoPlacementId( placementId, "supersonic" );

        if( tag.isEmpty() ) {
            return;
        }

        // The failure message is built but not logged
        TextBuilder.start( "Supersonic - Video load failed for tag ", tag, ": " ).append( error.a ).toString();

        // Clears the loaded flag for the tag. A failed load therefore leaves the tag unplayable
        // until a later ready callback sets the flag again.
        setVideoLoaded( tag, false );
    }

    /**
     * Opening and closing change no state here, and video completion is not tracked by this
     * helper.
     */
    public void onVideoOpened( String placementId ) {}

    public void onVideoClosed( String placementId ) {}

    public void onVideoReady( String placementId ) {
        final String tag = AdNativeInterface.nativeGetTagForVideoPlacementId( placementId, "supersonic" );

        if( tag.isEmpty() ) {
            return;
        }

        setVideoLoaded( tag, true );
    }

    /*** INTERSTITIALS ***/

    public void onInterstitialOpened( String placementId ) {}

    public void onInterstitialClosed( String placementId ) {}

    /**
     * A failed show is reported through notifyInterstitialFinished, the same path a click takes,
     * so the tag ends the same way in both cases.
     */
    public void onInterstitialShowFailed( String placementId, IronSourceError error ) {
        final String tag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId( placementId, "supersonic" );

        if( tag.isEmpty() ) {
            return;
        }

        notifyInterstitialFinished( tag );
    }

    public void onInterstitialClicked( String placementId ) {
        final String tag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId( placementId, "supersonic" );

        if( tag.isEmpty() ) {
            return;
        }

        notifyInterstitialFinished( tag );
    }

    public void onInterstitialReady( String placementId ) {
        final String tag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId( placementId, "supersonic" );

        if( tag.isEmpty() ) {
            return;
        }

        // Sets the tag's loaded flag. Together with onInterstitialLoadFailed, this settles the
        // state after a loadInterstitial call that reached the SDK.
        setInterstitialLoaded( tag, true );
    }

    public void onInterstitialLoadFailed( String placementId, IronSourceError error ) {
        final String tag = InterstitialAdsNativeInterface.nativeGetTagForInterstitialPlacementId( placementId, "supersonic" );

        if( tag.isEmpty() ) {
            return;
        }

        // The failure message is built but not logged
        TextBuilder.start( "Supersonic - Interstitial load failed for tag ", tag, ": " ).append( error.a ).toString();

        setInterstitialLoaded( tag, false );
    }

    /*** AdHelperBase ***/

    @Override
    public void initialize() {
        // sdkInitialized comes from AdHelperBase. Once it is true, repeat calls return here and
        // skip the SDK setup below.
        if( sdkInitialized.get() ) {
            return;
        }

        ConsoleLog.log( "SupersonicAdHelper", "initialize", Console.Level.DEBUG );

        // The casts choose which overload of a receives the singleton, one as an
        // InterstitialListener and one as a RewardedVideoListener.
        IronSourceObject.getInstance().a( (InterstitialListener) SupersonicAdHelper.getInstance() );
        IronSourceObject.getInstance().a( (RewardedVideoListener) SupersonicAdHelper.getInstance() );

        String userId = OsUtilsHelper.userId;

        // An empty user id is replaced with "UNKNOWN_USER", so e never receives an empty string.
        if( userId.isEmpty() ) {
            userId = "UNKNOWN_USER";
        }

        IronSourceObject.getInstance().e( userId );
        // Requests both the REWARDED_VIDEO and INTERSTITIAL ad units in a single call and passes
        // the current activity.
        IronSourceObject.getInstance().a( activity, "YOUR_IRONSOURCE_APP_KEY", new IronSource.AD_UNIT[] { IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL } );

        // The flag is set only after every SDK call above has returned. If one of them throws, it
        // stays false and the next initialize runs the whole setup again.
        sdkInitialized.set( true );
    }

    @Override
    public void onPause() {
        // Both checks must pass. Before initialize, or while activity is null, a pause is ignored.
        if( sdkInitialized.get() && activity != null ) {
            IronSourceObject.getInstance().b( activity );
        }
    }

    @Override
    public void onResume() {
        IronSourceObject.getInstance().a( activity );
    }

    @Override
    public void loadVideoAd( String tag ) {
        final String placementId = AdNativeInterface.nativeGetVideoAdPlacementIdForTag( tag );

        // When d already returns true, the tag is marked loaded at once with no SDK request.
        // Otherwise b is called with a null second argument, and onVideoReady or onVideoLoadFailed
        // later sets or clears the flag.
        if( IronSourceObject.getInstance().d( placementId ) ) {
            setVideoLoaded( tag, true );
        } else {
            IronSourceObject.getInstance().b( placementId, null );
        }
    }

    @Override
    public boolean playVideoAd( String tag ) {
        final String placementId = AdNativeInterface.nativeGetVideoAdPlacementIdForTag( tag );

        // When d returns false, this returns false and f is never called, so the caller sees that
        // nothing was played.
        if( !IronSourceObject.getInstance().d( placementId ) ) {
            return false;
        }

        IronSourceObject.getInstance().f( placementId );

        return true;
    }

    @Override
    public boolean showInterstitial( String tag ) {
        final String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag( tag );

        // The same gate as playVideoAd, but using c. On false, nothing below runs.
        if( !IronSourceObject.getInstance().c( placementId ) ) {
            return false;
        }

        // Demand-only interstitial show, as done by the IronSource SDK
        IronSourceObject ironSource = IronSourceObject.getInstance();
        ironSource.g.a( IronSourceLogger.IronSourceTag.API, "showISDemandOnlyInterstitial() instanceId=" + placementId, 1 );

        try {
            // When G is false, only a message goes to g and no show is attempted.
            if( !ironSource.G ) {
                ironSource.g.a( IronSourceLogger.IronSourceTag.API,
                        "Interstitial was initialized in mediation mode. Use showInterstitial instead", 3 );
            } else {
                DemandOnlyIsManager manager = ironSource.V;

                // When V, the DemandOnlyIsManager, is null, an IronSourceError carrying the
                // not-initiated message is sent through ISDemandOnlyListenerWrapper.a instead of
                // calling the manager.
                if( manager == null ) {
                    ironSource.g.a( IronSourceLogger.IronSourceTag.API, "Interstitial video was not initiated", 3 );
                    ISDemandOnlyListenerWrapper.a.b( placementId,
                            new IronSourceError( 508, "Interstitial video was not initiated" ) );
                } else {
                    manager.c( placementId );
                }
            }
        } catch( Exception e ) {
            // Any exception from the steps above is caught here and turned into an init-failed
            // error built by ConsoleLog.buildInitFailedError for the "Interstitial" unit. It is
            // then sent to the same wrapper, so it does not propagate to the caller.
            ironSource.g.a( IronSourceLogger.IronSourceTag.API, "showISDemandOnlyInterstitial", e );
            ISDemandOnlyListenerWrapper.a.b( placementId,
                    ConsoleLog.buildInitFailedError( "showISDemandOnlyInterstitial can't be called before the Interstitial ad unit initialization completed successfully",
                    "Interstitial" ) );
        }

        // Returns true whenever the check at c passed, whichever branch above then ran.
        return true;
    }

    @Override
    public void loadInterstitial( String tag ) {
        final String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag( tag );

        // Mirrors loadVideoAd, using c as the check and a as the request. The loaded flag comes
        // later from onInterstitialReady or onInterstitialLoadFailed.
        if( IronSourceObject.getInstance().c( placementId ) ) {
            setInterstitialLoaded( tag, true );
        } else {
            IronSourceObject.getInstance().a( placementId, null );
        }
    }
}
