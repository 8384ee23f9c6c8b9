package lifecycle;

import com.lorritix.core.CriminalCase;
import com.lorritix.helpers.BaseHelper;

/**
 * Runs on the GL queue when the window gains focus: the game resumes, then each helper hears of
 * the launch.
 */
public class WindowFocusTask implements Runnable {

    public final CriminalCase activity;

    public WindowFocusTask(CriminalCase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Native resume comes before the helpers' onLaunch, and helpers follow their registration
        // order.
        CriminalCase.nativeResume();
        for (BaseHelper helper : this.activity.helpers) {
            helper.onLaunch();
        }
    }
}
