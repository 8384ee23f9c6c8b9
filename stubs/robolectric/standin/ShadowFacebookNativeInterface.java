/* Native game stand-in (see NativeGame): the Facebook natives. */
package standin;

import com.lorritix.facebook.FacebookNativeInterface;
import com.lorritix.facebook.FacebookNativeInterface.UserData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FacebookNativeInterface.class, isInAndroidSdk = false)
public class ShadowFacebookNativeInterface {

    /**
     * Returns NativeGame.inviteFilter as the run set it (0 after reset), not a value worked out by
     * the game.
     */
    @Implementation
    protected static int nativeGetInviteFilter() {
        NativeGame.record("nativeGetInviteFilter");
        return NativeGame.inviteFilter;
    }

    @Implementation
    protected static void nativeAddAppFriend(UserData data) {
        NativeGame.friends.add(data);
        NativeGame.record("nativeAddAppFriend", data);
    }

    @Implementation
    protected static void nativeSetRetrievedUser(UserData data) {
        NativeGame.retrievedUser = data;
        NativeGame.record("nativeSetRetrievedUser", data);
    }

    @Implementation
    protected static void nativeSetPlayerData(UserData data) {
        NativeGame.playerData = data;
        NativeGame.record("nativeSetPlayerData", data);
    }

    @Implementation
    protected static void nativeSetLaunchUrl(String launchUrl) {
        NativeGame.launchUrl = launchUrl;
        NativeGame.record("nativeSetLaunchUrl", launchUrl);
    }

    @Implementation
    protected static int nativeGetMaxFriendsPerRequest() {
        NativeGame.record("nativeGetMaxFriendsPerRequest");
        return NativeGame.maxFriendsPerRequest;
    }

    @Implementation
    protected static void nativeFulfillRequestPromise(long promiseId) {
        NativeGame.record("nativeFulfillRequestPromise", promiseId);
    }

    @Implementation
    protected static void nativeSetRequestException(long promiseId, String exception) {
        NativeGame.record("nativeSetRequestException", promiseId, exception);
    }

    @Implementation
    protected static void nativeSetHasRequiredPermissionsForLogin() {
        NativeGame.record("nativeSetHasRequiredPermissionsForLogin");
    }

    /**
     * Expiry here is just membership in NativeGame.expiredPointers, which the run fills. No game
     * state is consulted.
     */
    @Implementation
    protected static boolean nativeLoginStatusPointerExpired(long pointer) {
        NativeGame.record("nativeLoginStatusPointerExpired", pointer);
        return NativeGame.expiredPointers.contains(pointer);
    }

    @Implementation
    protected static void nativeDeleteLoginStatusPointer(long pointer) {
        NativeGame.record("nativeDeleteLoginStatusPointer", pointer);
    }

    @Implementation
    protected static void nativeAddGameRequestSentFbIds(String[] ids) {
        NativeGame.gameRequestSentFbIds.add(ids);
        NativeGame.record("nativeAddGameRequestSentFbIds", (Object) ids);
    }
}
