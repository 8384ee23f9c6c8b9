/*
 * Bridges Google unified native ads to the game. The request methods (load, clear, create, add,
 * clear and remove view) each wrap their arguments in a task and pass it to runTask. When an ad
 * arrives, onNativeAdLoaded flattens it into strings, files it under a new numeric id and posts a
 * loaded task with those values. Later tasks look the ad up by that id through getAd. The
 * constructor stores itself in the static instance, so the most recently built helper is the one
 * getInstance returns.
 */
package com.lorritix.ads.nativeads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorritix.ads.GoogleAdsHelper;
import com.lorritix.helpers.BaseHelper;
import com.lorritix.utils.Console;

import app.common.log.ConsoleLog;
import app.game.ads.nativeads.NativeAdAddViewTask;
import app.game.ads.nativeads.NativeAdClearTask;
import app.game.ads.nativeads.NativeAdClearViewTask;
import app.game.ads.nativeads.NativeAdCreateTask;
import app.game.ads.nativeads.NativeAdLoadTask;
import app.game.ads.nativeads.NativeAdLoadedTask;
import app.game.ads.nativeads.NativeAdRemoveViewTask;

import java.util.HashMap;

public class GoogleNativeAdHelper extends BaseHelper
{
    public static GoogleNativeAdHelper instance = null;
    /**
     * Static, so ids rise across every instance and are never reused within a process: the first
     * ad is "1", the next "2".
     */
    public static int adCounter = 0;

    public String placementId;

    /**
     * Ads stay here under their id until something removes them; getAd returns null for an id
     * never issued.
     */
    public HashMap<String, UnifiedNativeAd> adsById;

    public UnifiedNativeAdView adView;

    public GoogleNativeAdHelper()
    {
        // Assigning here means building a helper directly also replaces the shared instance.
        instance = this;
        adsById  = new HashMap<String, UnifiedNativeAd>();
    }

    public static GoogleNativeAdHelper getInstance()
    {
        // Lazy creation; no locking, so callers are expected to use it from one thread.
        if( null == instance )
        {
            instance = new GoogleNativeAdHelper();
        }

        return instance;
    }

    @Override
    public void init()
    {
        GoogleAdsHelper.initAds();
    }

    @Override
    public void destroy() {

    }

    public void onNativeAdLoaded(UnifiedNativeAd nativeAd, String placementId)
    {
        ConsoleLog.log("GoogleNativeAdHelper", "onAppInstallAdLoaded", Console.Level.DEBUG);
        // Missing text fields become empty strings so the loaded task never receives null text.
        String title = nativeAd.getHeadline() != null ? nativeAd.getHeadline() : "";
        String body = nativeAd.getBody() != null ? nativeAd.getBody() : "";
        // Both the icon and its URI are checked; either missing gives "".
        String iconUrl = nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null ? nativeAd.getIcon().getUri().toString() : "";
        // Only the first image is used; an empty list gives "".
        String imageUrl = nativeAd.getImages().size() > 0 ? nativeAd.getImages().get(0).getUri().toString() : "";
        String bodyCallToAction = nativeAd.getCallToAction() != null ? nativeAd.getCallToAction() : "";
        // Incremented before use, so the id stored in the map and the one sent to the game are the
        // same value.
        adCounter++;
        adsById.put(String.valueOf(adCounter), nativeAd);
        String adUniqueId = String.valueOf(adCounter);
        // Example: a star rating of 4.5 gives "4.5"; no rating gives "0".
        String rating = nativeAd.getStarRating() != null ? nativeAd.getStarRating().toString() : "0";
        String sponsored = nativeAd.getAdvertiser() != null ? nativeAd.getAdvertiser() : "";
        // Sent as the text "true" or "false", not as a boolean.
        String hasStoreField = nativeAd.getStore() != null ? "true" : "false";

        String hasVideoWording = "";
        if (nativeAd.getVideoController().hasVideoContent())
            hasVideoWording = "onAdLoaded: Has video true";
        else
            hasVideoWording = "onAdLoaded: Has video false";

        // This path uses post, while every request method uses runTask.
        post(new NativeAdLoadedTask(this, title, body, iconUrl, imageUrl, bodyCallToAction, hasStoreField, placementId, adUniqueId, sponsored, rating));
    }

    public void loadAd(String placementId)
    {
        runTask(new NativeAdLoadTask(this, placementId));
    }

    public UnifiedNativeAd getAd(String id)
    {
        return adsById.get(id);
    }

    public void clearNativeAd(String uniqueId)
    {
        runTask(new NativeAdClearTask(this, uniqueId));
    }

    public void createAd(final String placementId, float width, float height, float x, float y, boolean shouldBeVisible,
                         float btnX, float btnY, float btnWidth, float btnHeight,
                         float imgIconX, float imgIconY, float imgIconSize,
                         float titleX, float titleY,
                         float textX, float textY, float textSize)
    {
        // The task takes arguments in a different order from this method: x and y come before
        // width and height, and the icon size comes before its x and y.
        runTask(new NativeAdCreateTask(this, placementId, x, y, width, height,
                btnX, btnY, btnWidth, btnHeight,
                imgIconSize, imgIconX, imgIconY,
                titleX, titleY, textX, textY,
                textSize,
                shouldBeVisible));
    }

    public void addAdView()
    {
        runTask(new NativeAdAddViewTask(this));
    }

    public void clearAdView()
    {
        runTask(new NativeAdClearViewTask(this));
    }

    public void removeAdView()
    {
        runTask(new NativeAdRemoveViewTask(this));
    }

}
