package adnetwork;

import com.lorritix.ads.AdNativeInterface;

/**
 * Ends a rewarded video for the game: the reward first, if the user earned it.
 */
public class VideoEndRunnable implements Runnable {

    public final BaseAdNetworkHelper helper;

    public VideoEndRunnable(BaseAdNetworkHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // The reward comes first: callers expect nativeRewardUser, when granted, ahead of
        // nativeOnVideoAdEnd.
        if (this.helper.rewardGranted.get()) {
            AdNativeInterface.nativeRewardUser();
        }
        AdNativeInterface.nativeOnVideoAdEnd();
    }
}
