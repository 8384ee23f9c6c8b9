/*
 * Checks GDPRDialog end to end, using the activity and idle() inherited from AppTestBase. It shows
 * the title, message, link and OK texts. Clicking the link's span starts an ACTION_VIEW intent for
 * the given URL. Pressing OK records exactly one native call, gdprOK(), and closes the dialog.
 */
package com.lorritix.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorritix.AppTestBase;
import com.lorritix.ccsupernaturalinvestigationsandroid.R;

import java.util.Arrays;

import org.junit.Test;

import standin.NativeGame;

public class GDPRDialogTest extends AppTestBase {

    @Test
    public void showsTheTextsOpensTheLinkAndOkReportsToNative() {
        GDPRDialog dialog = new GDPRDialog(activity, "Privacy", "We use data", "Read the policy", "https://example.org/privacy", "OK");
        dialog.show();
        assertEquals("Privacy", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("We use data", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());

        TextView link = dialog.findViewById(R.id.link);
        assertEquals("Read the policy", link.getText().toString());
        Spanned text = (Spanned) link.getText();
        // The link opens through a ClickableSpan in the TextView's text, so the test calls onClick
        // on the first span found. If the text has no span, the [0] index throws.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        // Robolectric records the started intent instead of launching it. If nothing was started
        // this returns null, and the next line fails with a NullPointerException.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/privacy", opened.getDataString());

        dialog.findViewById(R.id.btn_ok).performClick();
        // Runs queued main-looper work so the assertions see anything the OK click posted.
        idle();
        // Exact list equality needs NativeGame.calls to hold no earlier entries when the test
        // starts.
        assertEquals(Arrays.asList("gdprOK()"), NativeGame.calls);
        assertFalse(dialog.isShowing());
    }
}
