/*
 * Reports a game request dialog's outcome like the plain request callback, but carries its own
 * request ids and an action type. On success it queues GameRequestIdsTask, which reads actionType
 * and requestIds from this object rather than from the dialog result; cancel and error notify the
 * listener directly.
 */
package com.lorritix.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameRequestIdsCallback implements FacebookCallback<GameRequestDialog.Result> {

    public final FacebookHelper helper;

    /**
     * GameRequestIdsTask checks this value: for 1, 3 and 4 the ids are not passed to native code.
     */
    public final int actionType;

    public final String[] requestIds;

    public final FacebookHelper.ResultCallback listener;

    public GameRequestIdsCallback(FacebookHelper helper, int actionType, String[] requestIds, FacebookHelper.ResultCallback listener) {
        this.helper = helper;
        this.actionType = actionType;
        this.requestIds = requestIds;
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
        // The dialog result is ignored; the ids given at construction are the ones the task
        // reports.
        GameRequestIdsTask task = new GameRequestIdsTask(this);
        Cocos2dxActivity activity = FacebookHelper.getInstance().activity;
        // With no activity the task never runs, and the listener gets neither success nor error.
        if (activity != null) {
            activity.e.queueEvent(task);
        }
    }
}
