/*
 * Switches ad-close delivery between immediate and deferred. onStop raises useQueue, and from then
 * on notifyInterstitialFinished parks its close callback in pendingEvents instead of posting it.
 * onStart lowers the flag and drains the queue first-in first-out. VideoEndRunnable reads
 * rewardGranted to decide whether the reward comes before the video end.
 */
package adnetwork;

import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.helpers.BaseHelper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ad events that end while the activity is stopped are buffered in pendingEvents and handed to
 * the GL queue, in order, when it starts again.
 */
public class BaseAdNetworkHelper extends BaseHelper {

    public AtomicBoolean rewardGranted = new AtomicBoolean(false);
    public AtomicBoolean useQueue = new AtomicBoolean(false);
    public Queue<Runnable> pendingEvents = new ConcurrentLinkedQueue<>();

    @Override
    public void onStart() {
        this.useQueue.set(false);
        Runnable event;
        while ((event = this.pendingEvents.poll()) != null) {
            this.activity.e.queueEvent(event);
        }
    }

    @Override
    public void onStop() {
        this.useQueue.set(true);
    }

    public void notifyInterstitialFinished() {
        Runnable event = new Runnable() {
            @Override
            public void run() {
                InterstitialAdsNativeInterface.nativeOnInterstitialAdClosed();
            }
        };
        if (this.useQueue.get()) {
            this.pendingEvents.offer(event);
        } else if (this.activity != null) {
            this.activity.e.queueEvent(event);
        }
    }
}
