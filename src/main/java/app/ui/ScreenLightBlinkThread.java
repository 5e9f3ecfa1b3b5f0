/*
 * Background loop that cycles the screen-light colours while the activity's autoAdjust flag is
 * set. Each cycle sleeps blinkDelay milliseconds, advances savedState around the length of colors,
 * and posts a UI-thread step. That step repaints the root background and the light and dark
 * shadows of the toggle button and both cards, using the activity's colour arrays at savedState.
 * The loop ends when autoAdjust is found false, which the popup and toggle listeners set.
 * savedState is written on this thread and read by the posted step.
 */
package app.ui;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.ScreenLightActivity;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphFloatingActionButton;

public final class ScreenLightBlinkThread extends Thread {
    public final ScreenLightActivity activity;
    /**
     * Only the length of colors is used, to wrap the index. The activity's primary, light and dark
     * arrays must each hold at least that many entries.
     */
    public final int[] colors;

    public ScreenLightBlinkThread(ScreenLightActivity activity, int[] colors) {
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public void run() {
        try {
            ScreenLightActivity screenLightActivity;
            while (true) {
                screenLightActivity = this.activity;
                // autoAdjust is read at the top of each loop and again when a step runs, so a step
                // posted after it is cleared during the sleep changes nothing.
                if (screenLightActivity.autoAdjust) {
                    // blinkDelay is read again on every cycle, so a change takes effect at the
                    // next sleep.
                    sleep(screenLightActivity.blinkDelay);
                    screenLightActivity = this.activity;
                    screenLightActivity.savedState++;
                    // The index wraps back to 0. With four colours, savedState 3 becomes 4, which
                    // is greater than 3, so it resets to 0.
                    if (screenLightActivity.savedState > this.colors.length - 1) {
                        screenLightActivity.savedState = 0;
                    }
                    // The view changes are posted to the UI thread because views may only be
                    // changed there.
                    screenLightActivity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (!ScreenLightBlinkThread.this.activity.autoAdjust) {
                                return;
                            }
                            ConstraintLayout constraintLayout = (ConstraintLayout) ScreenLightBlinkThread.this.activity.findCachedView(R.id.clRoot);
                            // The step reads savedState when it runs, not the value it had when
                            // the step was posted.
                            constraintLayout.setBackgroundColor(ScreenLightBlinkThread.this.activity.getColorsPrimary()[ScreenLightBlinkThread.this.activity.savedState]);
                            ((NeumorphFloatingActionButton) ScreenLightBlinkThread.this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorLight(ScreenLightBlinkThread.this.activity.getColorsLight()[ScreenLightBlinkThread.this.activity.savedState]);
                            ((NeumorphFloatingActionButton) ScreenLightBlinkThread.this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorDark(ScreenLightBlinkThread.this.activity.getColorsDark()[ScreenLightBlinkThread.this.activity.savedState]);
                            ((NeumorphCardView) ScreenLightBlinkThread.this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorLight(ScreenLightBlinkThread.this.activity.getColorsLight()[ScreenLightBlinkThread.this.activity.savedState]);
                            ((NeumorphCardView) ScreenLightBlinkThread.this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorDark(ScreenLightBlinkThread.this.activity.getColorsDark()[ScreenLightBlinkThread.this.activity.savedState]);
                            ((NeumorphCardView) ScreenLightBlinkThread.this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorLight(ScreenLightBlinkThread.this.activity.getColorsLight()[ScreenLightBlinkThread.this.activity.savedState]);
                            ((NeumorphCardView) ScreenLightBlinkThread.this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorDark(ScreenLightBlinkThread.this.activity.getColorsDark()[ScreenLightBlinkThread.this.activity.savedState]);
                        }
                    });
                } else {
                    return;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during sleep is rethrown unchecked, which ends the thread with that
            // exception.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the same exception object is thrown on unchanged.
        throw (T) thrown;
    }
}
