/*
 * Queued by GameRequestCallback on success; hands the dialog's recipient list to native code as an
 * array, then notifies the listener of success.
 */
package com.lorritix.facebook;

import com.facebook.share.widget.GameRequestDialog;

public class GameRequestSentTask implements Runnable {

    public final GameRequestCallback callback;
    public final GameRequestDialog.Result result;

    public GameRequestSentTask(GameRequestCallback callback, GameRequestDialog.Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // toArray with a zero-length array allocates one sized to the list, so two recipients give
        // a two-element array.
        FacebookNativeInterface.nativeAddGameRequestSentFbIds(this.result.getRequestRecipients().toArray(new String[0]));
        this.callback.helper.notifySuccess(this.callback.listener);
    }
}
