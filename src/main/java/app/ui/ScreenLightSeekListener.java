/*
 * Follows the brightness seek bar: each progress change, from the user or from code, is written
 * into the value label and passed to the activity's setScreenBrightness. Touch start and stop are
 * ignored.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.ScreenLightActivity;

public final class ScreenLightSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ScreenLightActivity activity;

    public ScreenLightSeekListener(ScreenLightActivity screenLightActivity) {
        this.activity = screenLightActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView textView = (TextView) this.activity.findCachedView(R.id.tvScreenLightValue);
        textView.setText(String.valueOf(progress));
        ScreenLightActivity screenLightActivity = this.activity;
        // The raw progress is passed unchanged, with the activity given as its own context
        // argument.
        screenLightActivity.setScreenBrightness(screenLightActivity, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
