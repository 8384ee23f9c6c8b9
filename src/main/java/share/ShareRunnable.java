package share;

import android.content.Intent;
import android.os.Parcelable;

import com.lorritix.share.ShareHelper;

import java.util.ArrayList;

/**
 * Runs on the UI thread: offers the targeted share intents in one chooser. Its result reaches
 * ShareHelper.onActivityResult, which clears the shared image.
 */
public class ShareRunnable implements Runnable {

    /**
     * Request code that tags the chooser's result; keep it distinct from the activity's other
     * request codes.
     */
    public static final int SHARE_REQUEST_CODE = 0x5348;

    public final ShareHelper helper;
    public final ArrayList<Intent> intents;
    public final String callback;

    public ShareRunnable(ShareHelper helper, ArrayList<Intent> intents, String callback) {
        this.helper = helper;
        this.intents = intents;
        this.callback = callback;
    }

    @Override
    public void run() {
        // With no targets no chooser opens.
        if (this.intents.isEmpty()) {
            return;
        }
        // The first intent is the chooser's main target; with one intent subList(1, 1) is empty
        // and only it is offered.
        Intent chooser = Intent.createChooser(this.intents.get(0), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                this.intents.subList(1, this.intents.size()).toArray(new Parcelable[0]));
        // Needs the helper attached, since its activity starts the chooser.
        this.helper.activity.startActivityForResult(chooser, SHARE_REQUEST_CODE);
    }
}
