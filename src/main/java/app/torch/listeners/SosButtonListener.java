/*
 * Opens SosActivity on click after turning the LED off and resetting the blink counter and timer;
 * unlike the screen-light listener, it leaves the status display unchanged.
 */
package app.torch.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.activities.SosActivity;

public final class SosButtonListener implements View.OnClickListener {
    public final MainActivity activity;

    public SosButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.turnOffLed(activity);
        MainActivity.resetBlinkCount(activity);
        MainActivity.cancelBlinkTimer(activity);
        // Repeats turnOffLed 100 ms later through a handler on the current thread.
        new Handler().postDelayed(() -> MainActivity.turnOffLed(activity), 100L);
        activity.startActivity(new Intent(activity, SosActivity.class));
    }
}
