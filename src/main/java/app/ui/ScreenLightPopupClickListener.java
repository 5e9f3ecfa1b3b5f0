/*
 * Click handler for one colour entry in a popup. It closes the popup, stops blinking by clearing
 * the activity's autoAdjust flag, and sets the blink card's shape type to 0. After 300 ms it
 * paints the root background and the light and dark shadows of the toggle button and both cards
 * with the colours at colorIndex. colorIndex is fixed for each listener, so every popup entry
 * needs its own instance.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.ScreenLightActivity;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphFloatingActionButton;

public final class ScreenLightPopupClickListener implements View.OnClickListener {
    public final ScreenLightActivity activity;
    /**
     * Must be a valid index into the activity's primary, light and dark colour arrays.
     */
    public final int colorIndex;
    public final PopupWindow popupWindow;

    public ScreenLightPopupClickListener(ScreenLightActivity screenLightActivity, PopupWindow popupWindow, int colorIndex) {
        this.activity = screenLightActivity;
        this.popupWindow = popupWindow;
        this.colorIndex = colorIndex;
    }

    @Override
    public final void onClick(View view) {
        this.popupWindow.dismiss();
        // Clearing autoAdjust lets the blink thread exit on its next check and drops a blink step
        // that is already in flight, so the chosen colour is not overwritten by it.
        this.activity.autoAdjust = false;
        ((NeumorphCardView) this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShapeType(0);
        // Handler() with no argument uses the looper of the calling thread, here the UI thread, so
        // the delayed repaint also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ConstraintLayout constraintLayout = (ConstraintLayout) ScreenLightPopupClickListener.this.activity.findCachedView(R.id.clRoot);
                // The chosen index is not written back to the activity, so its colorIndex and
                // savedState keep their earlier values.
                constraintLayout.setBackgroundColor(ScreenLightPopupClickListener.this.activity.getColorsPrimary()[ScreenLightPopupClickListener.this.colorIndex]);
                ((NeumorphFloatingActionButton) ScreenLightPopupClickListener.this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorLight(ScreenLightPopupClickListener.this.activity.getColorsLight()[ScreenLightPopupClickListener.this.colorIndex]);
                ((NeumorphFloatingActionButton) ScreenLightPopupClickListener.this.activity.findCachedView(R.id.ivMultiColorToggle)).setShadowColorDark(ScreenLightPopupClickListener.this.activity.getColorsDark()[ScreenLightPopupClickListener.this.colorIndex]);
                ((NeumorphCardView) ScreenLightPopupClickListener.this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorLight(ScreenLightPopupClickListener.this.activity.getColorsLight()[ScreenLightPopupClickListener.this.colorIndex]);
                ((NeumorphCardView) ScreenLightPopupClickListener.this.activity.findCachedView(R.id.neumorphPaintCardView)).setShadowColorDark(ScreenLightPopupClickListener.this.activity.getColorsDark()[ScreenLightPopupClickListener.this.colorIndex]);
                ((NeumorphCardView) ScreenLightPopupClickListener.this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorLight(ScreenLightPopupClickListener.this.activity.getColorsLight()[ScreenLightPopupClickListener.this.colorIndex]);
                ((NeumorphCardView) ScreenLightPopupClickListener.this.activity.findCachedView(R.id.neumorphBlinkCardView)).setShadowColorDark(ScreenLightPopupClickListener.this.activity.getColorsDark()[ScreenLightPopupClickListener.this.colorIndex]);
            }
        }, 300);
    }
}
