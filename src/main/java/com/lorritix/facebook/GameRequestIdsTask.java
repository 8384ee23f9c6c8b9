/*
 * Runs on the queue that GameRequestIdsCallback posts to, optionally passing the stored request
 * ids to native code and then notifying the listener of success.
 */
package com.lorritix.facebook;

public class GameRequestIdsTask implements Runnable {

    public final GameRequestIdsCallback callback;

    public GameRequestIdsTask(GameRequestIdsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Recipients are not recorded for action types 1, 3 and 4
        if (this.callback.actionType != 1 && this.callback.actionType != 3 && this.callback.actionType != 4) {
            FacebookNativeInterface.nativeAddGameRequestSentFbIds(this.callback.requestIds);
        }
        // Reached for every action type, so type 3 reports success without sending any ids.
        this.callback.helper.notifySuccess(this.callback.listener);
    }
}
