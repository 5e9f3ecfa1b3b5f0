/*
 * Handles a click in a dialog belonging to SettingsActivity, whose host is cast to
 * SettingsActivity: kind 0 starts the system location settings for a result using the activity's
 * request code, and both kinds then dismiss the activity's alert.
 */
package com.draletra.torchapp.activities

import android.content.Intent
import android.provider.Settings
import android.view.View

// kind 0 opens the location settings, kind 1 only closes the dialog
class ClickHandler(private val kind: Int, private val host: Any): View.OnClickListener {
    override fun onClick(view: View?) {
        // Any kind other than 0 or 1 throws instead of dismissing.
        when(kind){
            0 -> {
                // The result comes back to SettingsActivity under locationActivityRequest.
                val locationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                (host as SettingsActivity).startActivityForResult(locationIntent, (host as SettingsActivity).locationActivityRequest)
                (host as SettingsActivity).alert.dismiss()
            }
            1 -> {
                (host as SettingsActivity).alert.dismiss()
            }
            else -> throw NullPointerException()
        }
    }

}
