/*
 * Dialog dismiss listener that calls SettingsActivity.syncSmsSwitch every time the dialog it is
 * registered on closes, whatever closed it.
 */
package app.ui;

import android.content.DialogInterface;

import com.draletra.torchapp.activities.SettingsActivity;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsActivity activity;

    public SettingsDismissListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.syncSmsSwitch();
    }
}
