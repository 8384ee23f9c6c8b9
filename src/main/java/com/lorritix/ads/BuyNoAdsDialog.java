/*
 * Shows a dialog that cannot be cancelled, holding four texts supplied by the caller, with a buy
 * button and a close button. Either button hands a Runnable to queueEvent on the activity's e
 * member. That Runnable calls the matching native method (noAdsBuy or noAdsClose) and then
 * dismisses the dialog, so the dialog stays open until the queued event has run.
 */
package com.lorritix.ads;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.ccsupernaturalinvestigationsandroid.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BuyNoAdsDialog extends Dialog implements View.OnClickListener {

    public Cocos2dxActivity activity;
    public Button buyButton;
    public String titleText;
    public String messageText;
    public String noticeText;
    public String buyText;

    /**
     * The texts are only stored here. They reach the views when onCreate runs.
     */
    public BuyNoAdsDialog(Cocos2dxActivity activity, String title, String msg, String notice, String buy) {
        super(activity);
        this.activity = activity;
        titleText = title;
        messageText = msg;
        noticeText = notice;
        buyText = buy;
    }

    public static native void noAdsBuy();
    public static native void noAdsClose();

    @Override
    public void onClick(View v) {
        // Only the buy and close buttons register this listener, so the default branch is reached
        // only if another view is wired to it.
        switch (v.getId()) {
            case R.id.btn_buy:
                // Call C++ native
                this.activity.e.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The native call runs before dismiss inside the same Runnable, so the
                        // dialog closes only after the purchase or close has been reported.
                        noAdsBuy();
                        // Close the dialog !
                        dismiss();
                    }
                });
                break;
            case R.id.btn_close:
                // Call C++ native
                this.activity.e.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        noAdsClose();
                        // Close the dialog !
                        dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set content
        setContentView(R.layout.noads_dialog);

        // Cancelable
        setCancelable(false);

        // Bind
        TextView title = this.findViewById(R.id.title);
        // The views are filled once here, so changing the text fields after the dialog is created
        // does not update what is shown.
        title.setText(this.titleText);
        TextView message = this.findViewById(R.id.message);
        message.setText(this.messageText);
        TextView notice = this.findViewById(R.id.notice);
        notice.setText(this.noticeText);
        // The buy button is kept in a field, while the close button only needs its listener and
        // stays local.
        this.buyButton = this.findViewById(R.id.btn_buy);
        this.buyButton.setText(this.buyText);

        // Click listener
        this.buyButton.setOnClickListener(this);
        Button closeButton = this.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

    }

}
