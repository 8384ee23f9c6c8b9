/*
 * Maps a login result onto the helper's listener. Cancel and error become "CANCELLED" and "ERROR".
 * A successful login still fails with "PERMISSION_DECLINED" when public_profile was among the
 * recently denied permissions.
 */
package com.lorritix.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class LoginCallback implements FacebookCallback<LoginResult> {

    public final FacebookHelper helper;

    public final FacebookHelper.ResultCallback listener;

    public LoginCallback(FacebookHelper helper, FacebookHelper.ResultCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        this.helper.notifyError(this.listener, "CANCELLED");
    }

    @Override
    public void onError(FacebookException error) {
        this.helper.notifyError(this.listener, "ERROR");
    }

    @Override
    public void onSuccess(LoginResult result) {
        // Only public_profile is checked; other denied permissions still let the login count as a
        // success.
        boolean publicProfileDenied = result.getRecentlyDeniedPermissions().contains("public_profile");
        if (publicProfileDenied) {
            this.helper.notifyError(this.listener, "PERMISSION_DECLINED");

            // Returning here keeps notifySuccess from also firing after the error.
            return;
        }
        this.helper.notifySuccess(this.listener);
    }
}
