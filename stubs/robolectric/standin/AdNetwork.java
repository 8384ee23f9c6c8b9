/*
 * Stand-in for the ad network behind AppLovin MAX, which can't be reached here. With the two shadows
 * beside it, it stands in for MaxRewardedAd's and MaxInterstitialAd's loading and showing and reports
 * through the listener the code set, as MAX does, on the main looper: a load succeeds (the ad is then
 * ready) or fails with the ad unit id, as the run sets; showing a ready ad reports displayed (or a
 * display failure), then the reward if the run says the user watched to the end, then hidden. The ads
 * it reports carry their format and ad unit id.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNetwork {

    /** What the run sets. */
    public static boolean loadsFail = false;
    public static boolean displayFails = false;
    public static boolean watchedToEnd = true;

    /** Every load asked of the network, as its ad unit id. */
    public static final List<String> loads = new ArrayList<>();

    /** The network's state of each ad unit (MAX itself keeps one rewarded ad per unit id). */
    private static final Map<String, AdUnit> units = new HashMap<>();

    public static void reset() {
        loadsFail = false;
        displayFails = false;
        watchedToEnd = true;
        loads.clear();
        units.clear();
    }

    static AdUnit unit(String adUnitId, MaxAdFormat format) {
        if (!units.containsKey(adUnitId)) {
            units.put(adUnitId, new AdUnit(adUnitId, format));
        }
        return units.get(adUnitId);
    }

    /** One ad unit: its listener and whether an ad is loaded and ready to show. */
    static class AdUnit {
        final String adUnitId;
        final MaxAdFormat format;
        MaxAdListener listener;
        boolean ready;

        AdUnit(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        void load() {
            loads.add(adUnitId);
            final boolean fails = loadsFail;
            post(() -> {
                if (fails) {
                    listener.onAdLoadFailed(adUnitId, answering(MaxError.class, "getCode", -5001, "getMessage", "No fill"));
                } else {
                    ready = true;
                    listener.onAdLoaded(ad());
                }
            });
        }

        void show() {
            if (!ready) {
                return;
            }
            ready = false;
            final MaxAd ad = ad();
            if (displayFails) {
                post(() -> listener.onAdDisplayFailed(ad, answering(MaxError.class, "getCode", -23, "getMessage", "Display failed")));
                return;
            }
            post(() -> listener.onAdDisplayed(ad));
            if (format == MaxAdFormat.REWARDED && watchedToEnd) {
                post(() -> ((MaxRewardedAdListener) listener).onUserRewarded(ad,
                        answering(MaxReward.class, "getLabel", "", "getAmount", 0)));
            }
            post(() -> listener.onAdHidden(ad));
        }

        private MaxAd ad() {
            return answering(MaxAd.class, "getFormat", format, "getAdUnitId", adUnitId);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** An object of the SDK's interface type that answers the named methods with the given values. */
    @SuppressWarnings("unchecked")
    static <T> T answering(Class<T> type, Object... answers) {
        // Any method not named in answers gives null, unlike a real SDK object; one returning a
        // primitive then throws NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            for (int i = 0; i < answers.length; i += 2) {
                if (answers[i].equals(method.getName())) return answers[i + 1];
            }
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName() + " from the ad network stand-in";
                default: return null;
            }
        });
    }
}
