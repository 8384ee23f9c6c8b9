/*
 * Handles a Graph request for another user's data, with the same flow as the player data callback
 * but no login status check. An error response reports "ERROR". Otherwise the parsed UserData is
 * handed to nativeSetRetrievedUser and success is notified, both inside a task on the activity's
 * event queue.
 */
package com.lorritix.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RetrievedUserCallback implements GraphRequest.Callback {

    public final FacebookHelper helper;

    public final FacebookHelper.ResultCallback listener;

    public RetrievedUserCallback(FacebookHelper helper, FacebookHelper.ResultCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        if (response.getError() != null) {
            this.helper.notifyError(this.listener, "ERROR");
        } else {
            // userData is final so the anonymous task can capture it.
            final FacebookNativeInterface.UserData userData = FacebookHelper.parseUserData(this.helper, response.getJSONObject());
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    FacebookNativeInterface.nativeSetRetrievedUser(userData);
                    RetrievedUserCallback.this.helper.notifySuccess(RetrievedUserCallback.this.listener);
                }
            };
            Cocos2dxActivity activity = FacebookHelper.getInstance().activity;
            // Without an activity the listener is never notified.
            if (activity != null) {
                activity.e.queueEvent(task);
            }
        }
    }
}
