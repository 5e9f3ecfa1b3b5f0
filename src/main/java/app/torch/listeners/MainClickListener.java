/*
 * Routes clicks on the main torch screen to one of three actions, chosen by an integer kind, each
 * acting on a MainActivity passed as host through that activity's static helpers and cached views.
 * Kind 0 forwards the click to the power button. Kind 1 stops any SOS blinking, then flips the
 * torch, using the power button's "on"/"off" tag as the current state. Kind 2 switches the light
 * off before opening settings.
 */
package app.torch.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import app.flashlight.FlashController;
import app.torch.core.util.AppUtils;

import com.draletra.torchapp.MainActivity;
import com.draletra.torchapp.R;

import kotlin.jvm.internal.Intrinsics;
import com.draletra.torchapp.activities.SettingsActivity;
import com.warkiz.widget.IndicatorSeekBar;

import soup.neumorphism.NeumorphFloatingActionButton;

public final class MainClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0, 1 or 2 makes a click throw a
     * NullPointerException.
     */
    public final int kind;
    /**
     * Cast to MainActivity in every branch, so any other type fails with a ClassCastException on
     * the first click.
     */
    public final Object host;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ((NeumorphFloatingActionButton) ((MainActivity) host).findCachedView(R.id.ivLedOnOff)).performClick();
                return;
            }
            case 1: {

                // Stops SOS before touching the flash: resets the blink count when one is running,
                // marks the light off, zeroes the SOS slider and cancels the blink timer.
                if (MainActivity.blinkCount > 0) {
                    MainActivity.resetBlinkCount((MainActivity) host);
                }
                MainActivity.updateFlashLightStatus((MainActivity) host, false);
                ((IndicatorSeekBar) ((MainActivity) host).findCachedView(R.id.isbSos)).setProgress(0.0f);
                MainActivity.cancelBlinkTimer((MainActivity) host);
                if (AppUtils.isFlashAvailable((MainActivity) host)) {
                    // The flash is switched off before the tag check, so the toggle below always
                    // starts from a dark LED.
                    new FlashController((MainActivity) host).turnOff();
                    ImageButton imageButton = (NeumorphFloatingActionButton) ((MainActivity) host).findCachedView(R.id.ivLedOnOff);
                    Intrinsics.checkNotNullExpressionValue(imageButton, "ivLedOnOff");
                    // The tag holds the state from before the click and must be non-null. "off"
                    // means the torch is now turned on, with tag and icon set to match. Any other
                    // value goes on to turn the LED off.
                    if (Intrinsics.areEqual(imageButton.getTag().toString(), "off")) {
                        ImageButton imageButton2 = (NeumorphFloatingActionButton) ((MainActivity) host).findCachedView(R.id.ivLedOnOff);
                        Intrinsics.checkNotNullExpressionValue(imageButton2, "ivLedOnOff");
                        imageButton2.setTag("on");
                        ((NeumorphFloatingActionButton) ((MainActivity) host).findCachedView(R.id.ivLedOnOff)).setImageResource(R.drawable.ic_power_on);
                        new FlashController((MainActivity) host).turnOn();
                        MainActivity mainActivity = (MainActivity) host;
                        MainActivity.updateFlashLightStatus(mainActivity, true);
                        return;
                    }
                    MainActivity.turnOffLed((MainActivity) host);
                    MainActivity mainActivity2 = (MainActivity) host;
                    MainActivity.updateFlashLightStatus(mainActivity2, false);
                    return;
                }
                return;
            }
            case 2: {
                MainActivity.turnOffLed((MainActivity) host);
                MainActivity.updateFlashLightStatus((MainActivity) host, false);
                ((MainActivity) host).startActivity(new Intent((MainActivity) host, SettingsActivity.class));
                return;
            }
            default: {
                throw null;
            }
        }
    }

    public MainClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}
