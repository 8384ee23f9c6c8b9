/*
 * Bridges Facebook native ads to the game. Each request method wraps its arguments in a task and
 * passes it to runTask. When an ad loads, onNativeAdLoaded reads its text fields, stores the ad
 * under a new numeric id and posts a loaded task. Later tasks fetch the ad back through
 * getNativeAd. The constructor records itself as the static instance, so the last helper built is
 * the one getInstance returns.
 */
package com.lorritix.facebook;

import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.lorritix.ads.FacebookAdsHelper;
import com.lorritix.core.CriminalCase;
import com.lorritix.helpers.BaseHelper;

import app.game.facebook.FacebookNativeAdAddViewTask;
import app.game.facebook.FacebookNativeAdClearTask;
import app.game.facebook.FacebookNativeAdClearViewTask;
import app.game.facebook.FacebookNativeAdCreateTask;
import app.game.facebook.FacebookNativeAdLoadTask;
import app.game.facebook.FacebookNativeAdLoadedTask;
import app.game.facebook.FacebookNativeAdRemoveViewTask;

import java.util.HashMap;

public class FacebookNativeAdsHelper extends BaseHelper
{
    public static FacebookNativeAdsHelper instance = null;
    /**
     * Separate from the Google helper's counter, so both networks can issue the same id strings,
     * each only in its own map.
     */
    public static int adCounter = 0;

    public String placementId;

    /**
     * Holds loaded ads under their unique id until removed; getNativeAd gives null for an unknown
     * id.
     */
    public HashMap<String, NativeAd> adsById;

    public RelativeLayout adContainer;

    public FacebookNativeAdsHelper()
    {
        instance = this;
        adsById  = new HashMap<String, NativeAd>();
    }

    public static FacebookNativeAdsHelper getInstance()
    {
        if( null == instance )
        {
            // Lazy creation with no locking; meant for calls from a single thread.
            instance = new FacebookNativeAdsHelper();
        }

        return instance;
    }

    @Override
    public void init()
    {
        // Facebook initialisation needs the activity, so the call is skipped while none is
        // attached.
        CriminalCase activity = this.activity;
        if (activity != null)
        {
            FacebookAdsHelper.initAds(activity);
        }
    }

    public void onNativeAdLoaded(Ad ad, String placementId)
    {
        // Assumes the loaded ad is a NativeAd; any other Ad subtype throws ClassCastException
        // here.
        NativeAd nativeAd = (NativeAd) ad;

        // The values are passed on as returned, with no null checks, unlike the Google helper.
        String title = nativeAd.getAdHeadline();
        String body = nativeAd.getAdBodyText();
        String bodyCallToAction = nativeAd.getAdCallToAction();
        String sponsored = nativeAd.getAdSocialContext();

        // Incremented before use: the first ad is stored and reported as "1".
        adCounter++;
        adsById.put(String.valueOf(adCounter), nativeAd);
        String adUniqueId = String.valueOf(adCounter);

        // The loaded result goes out through post, while the request methods use runTask.
        post(new FacebookNativeAdLoadedTask(this, title, body, bodyCallToAction, sponsored, placementId, adUniqueId));
    }

    public void loadNativeAd(String placementId)
    {
        runTask(new FacebookNativeAdLoadTask(this, placementId));
    }

    public NativeAd getNativeAd(String id)
    {
        return adsById.get(id);
    }

    public void clearNativeAd(String uniqueId)
    {
        runTask(new FacebookNativeAdClearTask(this, uniqueId));
    }

    public void createAd(final String placementId, float width, float height, float x, float y, boolean shouldBeVisible,
                         float btnX, float btnY, float btnWidth, float btnHeight,
                         float imgIconX, float imgIconY, float imgIconSize,
                         float titleX, float titleY,
                         float textX, float textY, float textSize,
                         float sponsoredX, float sponsoredY, float sponsoredSize, float ratingSize)
    {
        // The task takes a different order from this method: x and y before width and height, then
        // titleY, the text and sponsored values, and the icon size, titleX and icon position near
        // the end.
        runTask(new FacebookNativeAdCreateTask(this, placementId, x, y, width, height,
                btnX, btnY, btnWidth, btnHeight,
                titleY, textX, textY, textSize,
                sponsoredX, sponsoredY, sponsoredSize, ratingSize,
                imgIconSize, titleX,
                imgIconX, imgIconY,
                shouldBeVisible));
    }

    public void addAdView()
    {
        runTask(new FacebookNativeAdAddViewTask(this));
    }

    public void clearAdView()
    {
        runTask(new FacebookNativeAdClearViewTask(this));
    }

    public void removeAdView()
    {
        runTask(new FacebookNativeAdRemoveViewTask(this));
    }
}
