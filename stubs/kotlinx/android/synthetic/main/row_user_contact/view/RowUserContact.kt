// Stand-in for the synthetic view accessors that the kotlin-android-extensions plugin generated
// for layout row_user_contact (the .view form, on a row's View); that plugin does not exist for
// this build. Each property is a findViewById of the same id, for the views ContactsAdapter uses.
package kotlinx.android.synthetic.main.row_user_contact.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draletra.torchapp.R

val View.tvName: TextView get() = findViewById(R.id.tvName)
val View.tvNumber: TextView get() = findViewById(R.id.tvNumber)
val View.tvInitial: TextView get() = findViewById(R.id.tvInitial)
val View.ivTick: ImageView get() = findViewById(R.id.ivTick)
val View.rootLayout: View get() = findViewById(R.id.rootLayout)
