/*
 * Finishes an access token refresh by setting the native permissions flag and notifying success.
 * Both branches do the same thing, so a failed refresh reaches the listener exactly like a
 * successful one, and the error is discarded.
 */
package com.lorritix.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

public class TokenRefreshCallback implements AccessToken.AccessTokenRefreshCallback {

    public final FacebookHelper helper;

    public final FacebookHelper.ResultCallback listener;

    public TokenRefreshCallback(FacebookHelper helper, FacebookHelper.ResultCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void OnTokenRefreshed(AccessToken accessToken) {
        // The native flag is set before notifying, so native state is updated before the listener
        // runs.
        FacebookNativeInterface.nativeSetHasRequiredPermissionsForLogin();
        this.helper.notifySuccess(this.listener);
    }

    @Override
    public void OnTokenRefreshFailed(FacebookException error) {
        FacebookNativeInterface.nativeSetHasRequiredPermissionsForLogin();
        this.helper.notifySuccess(this.listener);
    }
}
