/*
 * Advances the activity's static blink counter on each click, switches the LED off, starts a blink
 * run with the new count and shows the torch as powered off. Once the counter passes five, the
 * LED, counter and blink timer are reset.
 */
package app.torch.listeners;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.R;

public final class BlinkCounterListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        // The counter is static on MainActivity, so every instance shares it and this listener
        // holds no count of its own.
        MainActivity.blinkCount++;
        MainActivity.turnOffLed(activity);
        activity.startBlink(String.valueOf(MainActivity.blinkCount));
        TextView tvBlinkCount = (TextView) activity.findCachedView(R.id.tvBlinkCount);
        tvBlinkCount.setText(String.valueOf(MainActivity.blinkCount));
        TextView tvFlashLightStatus = (TextView) activity.findCachedView(R.id.tvFlashLightStatus);
        tvFlashLightStatus.setText("POWER OFF");
        ((TextView) activity.findCachedView(R.id.tvFlashLightStatus))
                .setTextColor(activity.getResources().getColor(R.color.text_view_color));
        ImageView ivFlashLightStatus = (ImageView) activity.findCachedView(R.id.ivFlashLightStatus);
        Context context = activity;
        ivFlashLightStatus.setImageDrawable(context.getDrawable(R.drawable.ic_power_off));
        // The sixth click is the first to reach this branch: 6 > 5, so the blink sequence is
        // stopped and a second LED-off call follows 100 ms later.
        if (MainActivity.blinkCount > 5) {
            MainActivity.turnOffLed(activity);
            MainActivity.resetBlinkCount(activity);
            MainActivity.cancelBlinkTimer(activity);
            new Handler().postDelayed(() -> MainActivity.turnOffLed(activity), 100L);
        }
    }

    public BlinkCounterListener(MainActivity activity) {
        this.activity = activity;
    }
}
