package app.torch.core.ui;

import android.content.Intent;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.activities.SplashActivity;
import com.draletra.torchapp.walkthrough.WalkThroughActivity;

/**
 * Runs once the splash delay is over: the walk-through while it is still to be shown, else the
 * main screen. The splash then finishes.
 */
public final class SplashDelayTask implements Runnable {
    public final SplashActivity activity;

    public SplashDelayTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A missing key reads as true, so a fresh install shows the walk-through first.
        boolean showWalkThrough = activity.sharedPref.getBoolean(WalkThroughActivity.SHOW_WALK_THROUGH, true);
        activity.startActivity(new Intent(activity, showWalkThrough ? WalkThroughActivity.class : MainActivity.class));
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return to it.
        activity.finish();
    }
}
