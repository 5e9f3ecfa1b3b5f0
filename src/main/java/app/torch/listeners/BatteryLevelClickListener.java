/*
 * Shows the activity's battery level as a label such as "80% charged" when clicked, then hides it
 * again three seconds later through the activity's shared handler.
 */
package app.torch.listeners;

import android.view.View;
import android.widget.TextView;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.R;

public final class BatteryLevelClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        TextView tvBatteryLevel = (TextView) activity.findCachedView(R.id.tv_battery_level);
        tvBatteryLevel.setText(activity.batteryLevel + "% charged");
        TextView tvBatteryLevelShown = (TextView) activity.findCachedView(R.id.tv_battery_level);
        tvBatteryLevelShown.setVisibility(View.VISIBLE);

        // Hide the battery label again after three seconds
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.postDelayed(() -> {
            TextView label = (TextView) activity.findCachedView(R.id.tv_battery_level);
            label.setVisibility(View.GONE);
        }, 3000L);
    }

    public BatteryLevelClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
