/*
 * Handles the Graph response for the player's own profile. It first asks native code whether the
 * login status pointer captured with the request has expired, and reports "ERROR" in that case or
 * when the response carries an error. Otherwise it parses the response JSON into UserData and
 * queues a task that stores it natively and then notifies success.
 */
package com.lorritix.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class PlayerDataCallback implements GraphRequest.GraphJSONObjectCallback {

    public final FacebookHelper helper;

    /**
     * Native handle stored when the callback is built; checked on completion so that a result for
     * an expired login status is reported as an error.
     */
    public final long loginStatusPointer;

    public final FacebookHelper.ResultCallback listener;

    public PlayerDataCallback(FacebookHelper helper, long loginStatusPointer, FacebookHelper.ResultCallback listener) {
        this.helper = helper;
        this.loginStatusPointer = loginStatusPointer;
        this.listener = listener;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (FacebookNativeInterface.nativeLoginStatusPointerExpired(this.loginStatusPointer)) {
            this.helper.notifyError(this.listener, "ERROR");
        } else if (response.getError() != null) {
            this.helper.notifyError(this.listener, "ERROR");
        } else {
            // The object parameter is not used; the JSON is read from the response instead.
            JSONObject responseJsonObject = response.getJSONObject();
            // Parsing runs on the callback's thread; only the native store and the listener
            // notification are queued.
            final FacebookNativeInterface.UserData userData = FacebookHelper.parseUserData(this.helper, responseJsonObject);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    FacebookNativeInterface.nativeSetPlayerData(userData);
                    PlayerDataCallback.this.helper.notifySuccess(PlayerDataCallback.this.listener);
                }
            };
            Cocos2dxActivity activity = FacebookHelper.getInstance().activity;
            // Without an activity the parsed data is dropped and the listener is never called.
            if (activity != null) {
                activity.e.queueEvent(task);
            }
        }
    }
}
