/*
 * Shows a non-cancelable dialog without a window title, built from the gdpr_dialog layout and
 * filled with a title, message, clickable link and OK button from strings given to the
 * constructor. Tapping the link opens linkUrl in another activity. Tapping OK queues a task on the
 * activity's event queue that calls the native gdprOK and then dismisses the dialog. title,
 * message, linkText and okText are read only in onCreate, while linkUrl is read each time the link
 * is tapped.
 */
package com.lorritix.gdpr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.ccsupernaturalinvestigationsandroid.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GDPRDialog extends Dialog implements View.OnClickListener {

    // ---------------------------------------------------------------------------
	// members
	// ---------------------------------------------------------------------------

    public String title;
    public String message;
    public String linkText;
    public String linkUrl;
    public String okText;

    /**
     * Set in onCreate, so it is null until the dialog has been created.
     */
    public Button okButton;

    public TextView linkView;

    public Cocos2dxActivity activity;

    public GDPRDialog(Cocos2dxActivity activity, String title, String message, String linkText, String linkUrl, String okText) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.linkText = linkText;
        this.linkUrl = linkUrl;
        this.okText = okText;
    }

    @Override
    public void onClick(View view) {
        // Only btn_ok is handled; clicks from any other view fall through the switch and do
        // nothing.
        switch(view.getId()) {
            case R.id.btn_ok:
                // Inside the queued task gdprOK runs before dismiss, so the dialog stays up until
                // the queue reaches the task.
                this.activity.e.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        gdprOK();
                        GDPRDialog.this.dismiss();
                    }
                });
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; with no title bar, the title is
        // shown by the layout's own view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdpr_dialog);
        // Back presses cannot close the dialog, so OK is the only way out.
        this.setCancelable(false);

        // title
        {
            // gdpr_dialog must contain views with these ids, or findViewById returns null.
            TextView tvTitle = findViewById(R.id.title);
            tvTitle.setText(this.title);
        }

        // message
        {
            TextView tvMessage = findViewById(R.id.message);
            tvMessage.setText(this.message);
        }

        // link
        {
            SpannableString text = new SpannableString(this.linkText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // linkUrl is read at tap time, so changing the field after creation changes
                    // where the link goes.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GDPRDialog.this.linkUrl));
                    // Any exception from startActivity, such as no app able to handle the URL, is
                    // swallowed, and the tap does nothing.
                    try {
                        GDPRDialog.this.activity.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                    }
                }
            };
            // The span runs from 0 to linkText.length(), so the whole text is clickable.
            text.setSpan(clickableSpan, 0, this.linkText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            this.linkView = findViewById(R.id.link);
            this.linkView.setText(text);
            this.linkView.setLinkTextColor(0xFF007AFF);
            // A transparent highlight hides the background drawn while the link is pressed.
            this.linkView.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the
            // link would not respond.
            this.linkView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // ok button
        {
            this.okButton = findViewById(R.id.btn_ok);
            this.okButton.setText(this.okText);
            this.okButton.setOnClickListener(this);
        }
    }

    /**
     * Implemented in native code and called only from the queued OK task.
     */
    native public static void gdprOK();
}
