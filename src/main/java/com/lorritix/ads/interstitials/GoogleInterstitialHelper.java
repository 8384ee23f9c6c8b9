/*
 * Manages Google Publisher interstitial ads, keeping one slot per placement id. Both load and show
 * first resolve a game tag to a placement id through the native lookup. load creates a
 * PublisherInterstitialAd with that unit id, attaches a listener carrying the helper, slot,
 * placement id and tag, and sends a request. show only schedules a show task for an existing slot.
 * init must have run with an activity present before load does anything.
 */
package com.lorritix.ads.interstitials;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.lorritix.ads.GoogleAdsHelper;
import com.lorritix.core.CriminalCase;
import com.lorritix.utils.Console;

import app.common.log.ConsoleLog;
import app.game.ads.AdHelperBase;
import app.game.ads.interstitials.GoogleInterstitialListener;
import app.game.ads.interstitials.GoogleInterstitialShowTask;

import java.util.HashMap;
import java.util.Map;

public class GoogleInterstitialHelper
        extends AdHelperBase
{
    public static GoogleInterstitialHelper instance = null;

    /**
     * Keyed by placement id, so tags that resolve to the same id share one slot.
     */
    public Map<String, GoogleAdSlot> slots = new HashMap<String, GoogleAdSlot>();

    @Override
    public void init()
    {
        // initialized stays false while no activity is attached, so an early call can be repeated
        // later.
        if (this.initialized.get())
        {
            return;
        }
        CriminalCase activity = this.activity;
        if (activity != null)
        {
            ConsoleLog.log("GoogleInterstitialHlpr", "init", Console.Level.DEBUG);
            GoogleAdsHelper.initAds();
            this.initialized.set(true);
        }
    }

    @Override
    public void load(String tag)
    {
        CriminalCase activity = this.activity;
        // A no-op until init has succeeded and an activity is present.
        if ((activity != null) && (this.initialized.get()))
        {
            String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag);
            if (placementId.length() == 0)
            {
                // An empty id ends the call before any slot exists.
                return;
            }
            GoogleAdSlot slot = this.slots.get(placementId);
            if (slot != null)
            {
                if (slot.loading)
                {
                    // A request already in flight is not doubled.
                    return;
                }
                // An existing ad is only replaced once it has been flagged for reload
                PublisherInterstitialAd interstitial = slot.ad;
                // Example: a slot with an ad and failed false returns here; once failed is true, a
                // new ad object replaces the old one, which is not destroyed here, unlike the
                // Facebook helper.
                if ((interstitial != null) && (!slot.failed))
                {
                    return;
                }
            }
            else
            {
                slot = new GoogleAdSlot();
                slot.tag = tag;
                this.slots.put(placementId, slot);
            }
            slot.loading = true;
            // Both flags are reset together, so one failure leads to one fresh request instead of
            // a loop of reloads.
            slot.failed = false;

            PublisherInterstitialAd interstitial = new PublisherInterstitialAd(activity);
            slot.ad = interstitial;
            interstitial.setAdUnitId(placementId);
            interstitial.setAdListener(new GoogleInterstitialListener(this, slot, placementId, tag));
            // Each request registers the two listed test device ids with the builder.
            interstitial.loadAd(new PublisherAdRequest.Builder()
                    .addTestDevice("B7397D98B6148689AD4B0FF116222D93")
                    .addTestDevice("FE649597ACD838A7830EF7291485778B")
                    .build());
        }
    }

    @Override
    public boolean show(String tag)
    {
        String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag);
        if (placementId.length() == 0)
        {
            return false;
        }
        // Returns true once a slot exists, whether or not its ad has finished loading; the show
        // task decides what to do then.
        GoogleAdSlot slot = this.slots.get(placementId);
        if (slot == null)
        {
            return false;
        }
        this.runTask(new GoogleInterstitialShowTask(this, slot, tag));
        return true;
    }

    /**
     * Per-placement state handed to the listener and the show task.
     */
    public class GoogleAdSlot
    {
        public String tag                = "";
        public PublisherInterstitialAd ad = null;
        public boolean loading           = false;
        public boolean failed            = false;
    }
}
