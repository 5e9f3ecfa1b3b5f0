/*
 * Receives torch state changes from CameraManager and mirrors them in the activity's status text
 * and icon: "POWER ON" in pink with the on icon, or "POWER OFF" in the normal text color with the
 * off icon. Changes are ignored whenever the static blink count is nonzero. A torch turning off
 * also resets the LED, blink counter and timer.
 */
package app.torch.listeners;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.R;

public final class TorchModeCallback extends CameraManager.TorchCallback {
    public final MainActivity activity;

    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        System.out.println(enabled);
        // Example: after one blink click the count is 1, so a torch event changes nothing here
        // until the count is zero again.
        if (MainActivity.blinkCount == 0) {
            if (!enabled) {
                MainActivity.turnOffLed(activity);
                MainActivity.resetBlinkCount(activity);
                MainActivity.cancelBlinkTimer(activity);
                new Handler().postDelayed(() -> MainActivity.turnOffLed(activity), 100L);
            }
            ImageView ivFlashLightStatus;
            Context context;
            int iconRes;
            // Only the text, color and icon differ between the branches; the chosen icon is
            // applied once after them.
            if (enabled) {
                TextView tvFlashLightStatus = (TextView) activity.findCachedView(R.id.tvFlashLightStatus);
                tvFlashLightStatus.setText("POWER ON");
                ((TextView) activity.findCachedView(R.id.tvFlashLightStatus))
                        .setTextColor(activity.getResources().getColor(R.color.pink));
                ivFlashLightStatus = (ImageView) activity.findCachedView(R.id.ivFlashLightStatus);
                context = activity;
                iconRes = R.drawable.ic_power_on;
            } else {
                TextView tvFlashLightStatus = (TextView) activity.findCachedView(R.id.tvFlashLightStatus);
                tvFlashLightStatus.setText("POWER OFF");
                ((TextView) activity.findCachedView(R.id.tvFlashLightStatus))
                        .setTextColor(activity.getResources().getColor(R.color.text_view_color));
                ivFlashLightStatus = (ImageView) activity.findCachedView(R.id.ivFlashLightStatus);
                context = activity;
                iconRes = R.drawable.ic_power_off;
            }
            ivFlashLightStatus.setImageDrawable(context.getDrawable(iconRes));
        }
    }

    @Override
    public void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
        System.out.println(cameraId);
    }

    public TorchModeCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }
}
