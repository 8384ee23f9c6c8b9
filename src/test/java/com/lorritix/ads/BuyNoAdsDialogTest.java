/*
 * Shows BuyNoAdsDialog over the launched activity with four texts and checks that each text lands
 * in its view. It also checks that each button reports to the game and closes the dialog, and that
 * Back leaves the dialog open.
 */
package com.lorritix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorritix.AppTestBase;
import com.lorritix.ccsupernaturalinvestigationsandroid.R;

import java.util.Arrays;

import org.junit.Test;

import standin.NativeGame;

public class BuyNoAdsDialogTest extends AppTestBase {

    private BuyNoAdsDialog show() {
        BuyNoAdsDialog dialog = new BuyNoAdsDialog(activity, "No more ads", "Play without ads", "One-time purchase", "Buy");
        dialog.show();
        return dialog;
    }

    private static String text(BuyNoAdsDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void buyShowsTheTextsReportsToNativeAndCloses() {
        BuyNoAdsDialog dialog = show();
        assertEquals("No more ads", text(dialog, R.id.title));
        assertEquals("Play without ads", text(dialog, R.id.message));
        assertEquals("One-time purchase", text(dialog, R.id.notice));
        assertEquals("Buy", text(dialog, R.id.btn_buy));

        dialog.findViewById(R.id.btn_buy).performClick();
        // The dialog is still open right after the click, because the native call and the
        // dismissal only happen once the queued work runs on idle.
        assertTrue(dialog.isShowing());
        idle();
        assertEquals(Arrays.asList("noAdsBuy()"), NativeGame.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeReportsToNativeAndBackCannotCancel() {
        BuyNoAdsDialog dialog = show();
        // Back does not dismiss the dialog, so it can only be left through one of its buttons.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(Arrays.asList("noAdsClose()"), NativeGame.calls);
        assertFalse(dialog.isShowing());
    }
}
