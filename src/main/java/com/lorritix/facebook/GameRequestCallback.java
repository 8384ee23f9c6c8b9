/*
 * Reports the outcome of a game request dialog to a FacebookHelper.ResultCallback. Cancel and
 * error go straight to notifyError with "CANCELLED" or "ERROR". Success builds a
 * GameRequestSentTask, which records the dialog's recipients and then notifies success once it
 * runs on the queue reached through the singleton helper's activity.
 */
package com.lorritix.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameRequestCallback implements FacebookCallback<GameRequestDialog.Result> {

    public final FacebookHelper helper;

    public final FacebookHelper.ResultCallback listener;

    public GameRequestCallback(FacebookHelper helper, FacebookHelper.ResultCallback listener) {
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
    public void onSuccess(GameRequestDialog.Result result) {
        GameRequestSentTask task = new GameRequestSentTask(this, result);
        // The activity comes from FacebookHelper.getInstance(), not from this.helper.
        Cocos2dxActivity activity = FacebookHelper.getInstance().activity;
        // When the activity is null the task is dropped, and the listener hears nothing for that
        // success.
        if (activity != null) {
            activity.e.queueEvent(task);
        }
    }
}
