package lifecycle;

import com.lorritix.core.CriminalCase;

/**
 * Runs on the GL queue when the window loses focus.
 */
public class BackgroundTask implements Runnable {

    public final CriminalCase activity;

    public BackgroundTask(CriminalCase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the native game pauses; no helper hears of the focus loss.
        CriminalCase.nativePause();
    }
}
