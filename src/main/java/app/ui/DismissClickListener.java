/*
 * Click handler that closes the dialog returned by SettingsActivity.getAlert. It keeps no state
 * other than the activity.
 */
package app.ui;

import android.view.View;

import com.draletra.torchapp.activities.SettingsActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public DismissClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.getAlert().dismiss();
    }
}
