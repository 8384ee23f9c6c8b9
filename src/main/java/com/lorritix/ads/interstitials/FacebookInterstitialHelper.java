/*
 * Manages Facebook interstitial ads, keeping one slot per placement id. Both load and show first
 * turn a game tag into a placement id through the native lookup. load builds a new InterstitialAd
 * for the slot, attaches a listener carrying the helper, slot, placement id and tag, and starts
 * the request. show only hands the slot to a show task through runTask. init must succeed, which
 * needs an attached activity, before load does anything.
 */
package com.lorritix.ads.interstitials;

import com.facebook.ads.InterstitialAd;
import com.lorritix.ads.FacebookAdsHelper;
import com.lorritix.core.CriminalCase;
import com.lorritix.utils.Console;

import app.common.log.ConsoleLog;
import app.game.ads.AdHelperBase;
import app.game.ads.interstitials.FacebookInterstitialListener;
import app.game.ads.interstitials.FacebookInterstitialShowTask;

import java.util.HashMap;
import java.util.Map;

public class FacebookInterstitialHelper
        extends AdHelperBase
{
    public static FacebookInterstitialHelper instance = null;

    /**
     * Keyed by placement id, not by tag, so two tags that resolve to the same id share one slot
     * and it keeps the tag of whichever created it.
     */
    public Map<String, FacebookAdSlot> slots = new HashMap<String, FacebookAdSlot>();

    @Override
    public void init()
    {
        // initialized is only set once an activity was present, so a call made before the activity
        // is attached can be repeated later.
        if (this.initialized.get())
        {
            return;
        }
        CriminalCase activity = this.activity;
        if (activity != null)
        {
            ConsoleLog.log("FBInterstitialHelper", "init", Console.Level.DEBUG);
            FacebookAdsHelper.initAds(activity);
            this.initialized.set(true);
        }
    }

    @Override
    public void load(String tag)
    {
        CriminalCase activity = this.activity;
        // Without an activity or a finished init the call does nothing and creates no slot.
        if ((activity != null) && (this.initialized.get()))
        {
            String placementId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag);
            // An empty id ends the call before any slot is created or looked up.
            if (placementId.length() == 0)
            {
                return;
            }
            FacebookAdSlot slot = this.slots.get(placementId);
            if (slot != null)
            {
                // A request already in flight is not restarted or duplicated.
                if (slot.loading)
                {
                    return;
                }
                // An already loaded ad is kept, a stale one is released before reloading
                InterstitialAd interstitial = slot.ad;
                if (interstitial != null)
                {
                    if (interstitial.isAdLoaded())
                    {
                        return;
                    }
                    interstitial.destroy();
                }
            }
            else
            {
                slot = new FacebookAdSlot();
                slot.tag = tag;
                this.slots.put(placementId, slot);
            }
            // Set before loadAd so that a second load for the same placement during the request
            // returns early; nothing in this class clears it again.
            slot.loading = true;

            // A new ad object is made on every reload and replaces the one in the slot.
            InterstitialAd interstitial = new InterstitialAd(activity, placementId);
            slot.ad = interstitial;
            interstitial.setAdListener(new FacebookInterstitialListener(this, slot, placementId, tag));
            interstitial.loadAd();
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
        // Only a slot created by an earlier load lets show go ahead; true means a show task was
        // scheduled, not that an ad was displayed.
        FacebookAdSlot slot = this.slots.get(placementId);
        if (slot == null)
        {
            return false;
        }
        this.runTask(new FacebookInterstitialShowTask(this, slot, tag));
        return true;
    }

    /**
     * Mutable per-placement state, shared with the listener and the show task that receive the
     * slot.
     */
    public class FacebookAdSlot
    {
        public String tag         = "";
        public InterstitialAd ad  = null;
        public boolean loading    = false;
    }
}
