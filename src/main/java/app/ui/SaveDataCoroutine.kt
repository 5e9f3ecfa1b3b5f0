/*
 * Writes the user's details to the activity's users collection and waits for the write to finish.
 * Then, on the main thread, it turns the SMS switch on, records the saved state and caches the
 * entry in shared preferences. Any exception turns the switch off and records false instead, with
 * no toast.
 */
package app.ui

import androidx.appcompat.widget.SwitchCompat
import app.model.UserEntry
import com.google.gson.Gson
import com.draletra.torchapp.R
import com.draletra.torchapp.activities.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class SaveDataCoroutine (private val activity: SettingsActivity, private val name: String,private val countryCode: String, private val mobile: String, private val email: String){

    suspend fun saveData() {

        try {
            // mobile is stored with the country code in front, e.g. "+44" and "7700" give
            // "+447700".
            val userEntry = UserEntry(
                name = name,
                mobile = countryCode + mobile,
                countryCode = countryCode,
                email = email
            )
            // The document is keyed by the stored mobile, country code included.
            val task = activity.usersCollection.document(countryCode + mobile).set(userEntry)
            task.await()
            // withContext(Dispatchers.Main) keeps the view and toast calls on the main thread,
            // whatever dispatcher the caller used.
            withContext(Dispatchers.Main) {
                activity.findViewById<SwitchCompat>(R.id.switchSms).isChecked = true
                activity.setSmsPermissionSaved(true)
                val editor = activity.sharedPrefEditor
                // FIRST_TIME_USER holds the whole entry as a JSON string.
                editor.putString("FIRST_TIME_USER", Gson().toJson(userEntry))
                editor.apply()
                SettingsActivity.showToast(activity, "data saved")
            }
        }
        catch (ex: Exception) {
            withContext(Dispatchers.Main) {
                activity.findViewById<SwitchCompat>(R.id.switchSms).isChecked = false
                activity.setSmsPermissionSaved(false)
            }
        }
    }
}
