/*
 * Static entry points that forward calls to the shared FacebookNativeAdsHelper. getInstance
 * creates that helper on first use. The two native methods are implemented outside Java, in the
 * native library, and give the Java side a way to fetch a native ad placement id and to report a
 * loaded ad.
 */
package com.lorritix.facebook;

import com.lorritix.ads.FacebookAdsHelper;
import com.lorritix.core.CriminalCase;

public class FacebookAdsNativeInterface
{
    /**
     * Implemented in native code; the Java side calls it to resolve a placement name, network and
     * format into an id.
     */
    public static native String nativeGetNativeAdsPlacementId(String placementName, String networkName, String format);
    /**
     * Implemented in native code; delivers the flattened text fields of a loaded ad along with its
     * placement id and the unique id it is stored under.
     */
    public static native void nativeOnNativeAdLoaded(String title, String body, String bodyCallToAction, String sponsored, String placementId, String uniqueId, String iconUrl, String imageUrl);

    public static void initAds()
    {
        // An instance created by getInstance here has no activity set, so the call does nothing
        // until one is assigned.
        CriminalCase activity = FacebookNativeAdsHelper.getInstance().activity;
        if (activity != null)
        {
            FacebookAdsHelper.initAds(activity);
        }
    }

    public static void loadNativeAd(String placementId)
    {
        FacebookNativeAdsHelper.getInstance().loadNativeAd(placementId);
    }

    public static void clearNativeAd(String uniqueId)
    {
        FacebookNativeAdsHelper.getInstance().clearNativeAd(uniqueId);
    }

    public static void createAdView(String placementId, float width, float height, float x, float y, boolean shouldBeVisible,
                                    float btnX, float btnY, float btnWidth, float btnHeight,
                                    float imgIconX, float imgIconY, float imgIconSize,
                                    float titleX, float titleY,
                                    float textX, float textY, float textSize,
                                    float sponsoredX, float sponsoredY, float sponsoredSize, float ratingSize)
    {
        // Parameters go through in the same order they arrive; the helper reorders them when it
        // builds its task.
        FacebookNativeAdsHelper.getInstance().createAd(placementId, width, height, x, y, shouldBeVisible,
                btnX, btnY, btnWidth, btnHeight,
                imgIconX, imgIconY, imgIconSize,
                titleX, titleY, textX, textY,
                textSize,
                sponsoredX, sponsoredY, sponsoredSize, ratingSize);
    }

    public static void addAdView()
    {
        FacebookNativeAdsHelper.getInstance().addAdView();
    }

    public static void clearAdView()
    {
        FacebookNativeAdsHelper.getInstance().clearAdView();
    }

    public static void removeAdView()
    {
        FacebookNativeAdsHelper.getInstance().removeAdView();
    }
}
