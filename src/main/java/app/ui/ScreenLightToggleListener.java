/*
 * Click handler that resets the screen light to the first colour. It sets the activity's
 * colorIndex to 0, then paints the root background and the light and dark shadows of the toggle
 * button and both cards from the primary, light and dark arrays at that index. If blinking is on,
 * it first clears autoAdjust, which ends the blink thread, and sets the blink card's shape type to
 * 0. It then defers the repaint by 300 ms on the UI thread. Otherwise the repaint happens at once.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.ScreenLightActivity;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphFloatingActionButton;

public final class ScreenLightToggleListener implements View.OnClickListener {
    public final ScreenLightActivity activity;

    public ScreenLightToggleListener(ScreenLightActivity screenLightActivity) {
        this.activity = screenLightActivity;
    }

    @Override
    public final void onClick(View view) {
        ScreenLightActivity screenLightActivity = this.activity;
        // The index is set before the branch, so both paths paint colour 0. Each colour array
        // therefore needs at least one entry.
        screenLightActivity.colorIndex = 0;
        if (screenLightActivity.autoAdjust) {
            // While blinking, stop the loop; a pending blink update is dropped once autoAdjust is
            // cleared, so it cannot override the reset colour.
            screenLightActivity.autoAdjust = false;
            ((NeumorphCardView) screenLightActivity.findCachedView(R.id.neumorphBlinkCardView)).setShapeType(0);
            // The delayed step reads colorIndex when it runs, so a change to it within the 300 ms
            // is what gets painted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ConstraintLayout constraintLayout = (ConstraintLayout) ScreenLightToggleListener.this.activity.findCachedView(R.id.clRoot);
                    constraintLayout.setBackgroundColor(ScreenLightToggleListener.this.activity.getColorsPrimary()[ScreenLightToggleListener.this.activity.colorIndex]);
                    ((NeumorphFloatingActionButton) ScreenLightToggleListener.this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorLight(ScreenLightToggleListener.this.activity.getColorsLight()[ScreenLightToggleListener.this.activity.colorIndex]);
                    ((NeumorphFloatingActionButton) ScreenLightToggleListener.this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorDark(ScreenLightToggleListener.this.activity.getColorsDark()[ScreenLightToggleListener.this.activity.colorIndex]);
                    ((NeumorphCardView) ScreenLightToggleListener.this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorLight(ScreenLightToggleListener.this.activity.getColorsLight()[ScreenLightToggleListener.this.activity.colorIndex]);
                    ((NeumorphCardView) ScreenLightToggleListener.this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorDark(ScreenLightToggleListener.this.activity.getColorsDark()[ScreenLightToggleListener.this.activity.colorIndex]);
                    ((NeumorphCardView) ScreenLightToggleListener.this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorLight(ScreenLightToggleListener.this.activity.getColorsLight()[ScreenLightToggleListener.this.activity.colorIndex]);
                    ((NeumorphCardView) ScreenLightToggleListener.this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorDark(ScreenLightToggleListener.this.activity.getColorsDark()[ScreenLightToggleListener.this.activity.colorIndex]);
                }
            }, 300);
            // Returning here keeps the immediate repaint below from running in the blinking case.
            return;
        }
        // When not blinking, nothing is pending that could repaint, so the colours are applied at
        // once.
        ConstraintLayout constraintLayout = (ConstraintLayout) screenLightActivity.findCachedView(R.id.clRoot);
        // savedState, the blink thread's index, is left unchanged, so a later blink run continues
        // from where it stopped.
        constraintLayout.setBackgroundColor(this.activity.getColorsPrimary()[this.activity.colorIndex]);
        ((NeumorphFloatingActionButton) this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorLight(this.activity.getColorsLight()[this.activity.colorIndex]);
        ((NeumorphFloatingActionButton) this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorDark(this.activity.getColorsDark()[this.activity.colorIndex]);
        ((NeumorphCardView) this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorLight(this.activity.getColorsLight()[this.activity.colorIndex]);
        ((NeumorphCardView) this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorDark(this.activity.getColorsDark()[this.activity.colorIndex]);
        ((NeumorphCardView) this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorLight(this.activity.getColorsLight()[this.activity.colorIndex]);
        ((NeumorphCardView) this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorDark(this.activity.getColorsDark()[this.activity.colorIndex]);
    }
}
