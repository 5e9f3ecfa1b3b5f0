/*
 * Key listener for the settings dialog that closes the activity's alert when the back key is
 * pressed.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.draletra.torchapp.activities.SettingsActivity;

public final class SettingsKeyListener implements DialogInterface.OnKeyListener {
    public final SettingsActivity activity;

    public SettingsKeyListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Other keys return false so the default handling still runs.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The alert is closed directly instead of relying on the dialog's default back handling.
        this.activity.getAlert().dismiss();
        // Returning true marks the key as consumed, so no further back handling runs for it.
        return true;
    }
}
