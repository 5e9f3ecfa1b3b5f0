// Stand-in for the synthetic view accessors that the kotlin-android-extensions plugin generated
// for layout activity_settings; that plugin does not exist for this build. Each property is a
// findViewById of the same id, for the views SettingsActivity uses.
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.draletra.torchapp.R
import soup.neumorphism.NeumorphFloatingActionButton

/**
 * Looked up on every access, where the plugin's accessors cached the view.
 */
val Activity.tvAppVersion: TextView get() = findViewById(R.id.tvAppVersion)
val Activity.neumorphFloatingActionButton: NeumorphFloatingActionButton
    get() = findViewById(R.id.neumorphFloatingActionButton)
val Activity.tvShare: TextView get() = findViewById(R.id.tvShare)
val Activity.tvPrivacy: TextView get() = findViewById(R.id.tvPrivacy)
val Activity.tvRateUs: TextView get() = findViewById(R.id.tvRateUs)
val Activity.tvFeedback: TextView get() = findViewById(R.id.tvFeedback)
val Activity.tvConfigure: TextView get() = findViewById(R.id.tvConfigure)
val Activity.tvSmsHelp: TextView get() = findViewById(R.id.tvSmsHelp)
val Activity.switchSms: SwitchCompat get() = findViewById(R.id.switchSms)
val Activity.tvLocationHelp: TextView get() = findViewById(R.id.tvLocationHelp)
val Activity.switchLocation: SwitchCompat get() = findViewById(R.id.switchLocation)
val Activity.tvSelectedContactsCount: TextView get() = findViewById(R.id.tvSelectedContactsCount)
