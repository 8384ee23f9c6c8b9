/*
 * Stand-in for Facebook's screens (login, game request, share), which can't be shown here. The SDK
 * starts FacebookActivity for a result; these answer that started activity through the activity's
 * onActivityResult with what the screen would return, so the SDK's own result handling runs.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadows.ShadowActivity;

public class FacebookScreens {

    private static final String LOGIN_REQUEST = "com.facebook.LoginFragment:Request";
    private static final String LOGIN_RESULT = "com.facebook.LoginFragment:Result";

    /** The Facebook screen the SDK started last, or null when it started none. */
    public static Intent openScreen(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        if (started == null || !FacebookActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            return null;
        }
        return started.intent;
    }

    private static Intent takeScreen(Activity activity) {
        Intent screen = openScreen(activity);
        if (screen == null) {
            throw new IllegalStateException("No Facebook screen is open");
        }
        shadowOf(activity).getNextStartedActivityForResult();
        return screen;
    }

    /** The user logs in as userId, granting the asked permissions but the declined ones. */
    public static void logIn(Activity activity, String userId, String... declined) {
        Intent screen = takeScreen(activity);
        LoginClient.Request request = screen.getBundleExtra(LOGIN_REQUEST).getParcelable("request");
        Set<String> granted = new HashSet<>(request.getPermissions());
        granted.removeAll(Arrays.asList(declined));
        AccessToken token = new AccessToken("token-" + userId, request.getApplicationId(), userId, granted,
                Arrays.asList(declined), null, AccessTokenSource.WEB_VIEW, null, null, null);
        Intent result = new Intent().putExtra(LOGIN_RESULT, LoginClient.Result.createTokenResult(request, token));
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, result);
    }

    /** The user closes the open screen without doing anything. */
    public static void cancel(Activity activity) {
        Intent screen = takeScreen(activity);
        Intent result;
        Bundle loginRequest = screen.getBundleExtra(LOGIN_REQUEST);
        if (loginRequest != null) {
            LoginClient.Request request = loginRequest.getParcelable("request");
            result = new Intent().putExtra(LOGIN_RESULT, LoginClient.Result.createCancelResult(request, "User canceled log in."));
        } else {
            result = NativeProtocol.createProtocolResultIntent(screen, null, new FacebookOperationCanceledException());
        }
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, result);
    }

    /** The user sends the open game request to these recipients. */
    public static void sendGameRequest(Activity activity, String... recipients) {
        Bundle values = new Bundle();
        values.putString("request", "request-" + System.nanoTime());
        for (int i = 0; i < recipients.length; i++) {
            values.putString("to[" + i + "]", recipients[i]);
        }
        complete(activity, values);
    }

    /** The user posts the open share. */
    public static void post(Activity activity) {
        Bundle values = new Bundle();
        values.putString("post_id", "post-" + System.nanoTime());
        complete(activity, values);
    }

    private static void complete(Activity activity, Bundle values) {
        Intent screen = takeScreen(activity);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(screen, values, null));
    }
}
