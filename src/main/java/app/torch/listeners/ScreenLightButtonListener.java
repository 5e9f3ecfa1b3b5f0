/*
 * Opens ScreenLightActivity on click after turning the LED off, resetting the blink counter and
 * timer, and setting the status display to off.
 */
package app.torch.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.activities.ScreenLightActivity;

public final class ScreenLightButtonListener implements View.OnClickListener {
    public final MainActivity activity;

    public ScreenLightButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.turnOffLed(activity);
        MainActivity.resetBlinkCount(activity);
        MainActivity.cancelBlinkTimer(activity);
        // A second turnOffLed call runs 100 ms later on the current thread's looper.
        new Handler().postDelayed(() -> MainActivity.turnOffLed(activity), 100L);
        MainActivity.updateFlashLightStatus(activity, false);
        activity.startActivity(new Intent(activity, ScreenLightActivity.class));
    }
}
