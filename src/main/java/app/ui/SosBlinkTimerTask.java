/*
 * Timer task for SOS blinking. Each run posts a step to the UI thread that flips the shared
 * flashState Ref and turns the flash on or off to match, using a new FlashController each time.
 * The Ref keeps its value between runs, so successive runs alternate between on and off.
 */
package app.ui;

import com.draletra.torchapp.activities.SosActivity;

import app.flashlight.FlashController;

import kotlin.jvm.internal.Ref;

import java.util.TimerTask;

public final class SosBlinkTimerTask extends TimerTask {
    public final SosActivity activity;
    public final Ref.BooleanRef flashState;

    public SosBlinkTimerTask(SosActivity sosActivity, Ref.BooleanRef state) {
        this.activity = sosActivity;
        this.flashState = state;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A true value means the flash was last turned on, so this step turns it off.
                if (SosBlinkTimerTask.this.flashState.element) {
                    SosBlinkTimerTask.this.flashState.element = false;
                    new FlashController(SosBlinkTimerTask.this.activity).turnOff();
                    return;
                }
                SosBlinkTimerTask.this.flashState.element = true;
                new FlashController(SosBlinkTimerTask.this.activity).turnOn();
            }
        });
    }
}
