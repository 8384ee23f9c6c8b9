/*
 * Turns a share dialog outcome into a listener notification: "CANCELLED" or "ERROR" for cancel and
 * failure, success otherwise. Unlike the request callbacks, success is reported directly on the
 * calling thread, nothing is queued, and the Sharer result is unused.
 */
package com.lorritix.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class ShareCallback implements FacebookCallback<Sharer.Result> {

    public final FacebookHelper helper;

    public final FacebookHelper.ResultCallback listener;

    public ShareCallback(FacebookHelper helper, FacebookHelper.ResultCallback listener) {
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
    public void onSuccess(Sharer.Result result) {
        this.helper.notifySuccess(this.listener);
    }
}
