/*
 * Handles a click on a selected-contact view by reading the first TextView among its siblings. It
 * removes the selected contact whose id and number, joined with no separator, equal that text. It
 * then clears the selected-users row when none remain and refreshes the adapter.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.draletra.torchapp.R
import com.draletra.torchapp.activities.ContactsActivity

class SelectedUserRemover(private val activity: ContactsActivity) : View.OnClickListener {
    override fun onClick(view: View?) {

        // Stays empty if no sibling is a TextView, so no contact matches and nothing is removed.
        var savedNumber = ""
        // The first TextView among the clicked view's siblings holds the contact's id followed by
        // its number.
        val parent = view?.parent as ConstraintLayout
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            if (child is TextView) {
                savedNumber = child.text.toString().trim()
                break
            }
        }
        try {
            for (contact in activity.selectedContacts) {
                // For example, id 7 and number 5551234 give "75551234".
                val currentNumber = "${contact.id}${contact.number}"
                if (savedNumber == currentNumber) {
                    contact.selected = false
                    activity.selectedContacts.remove(contact)
                    // Breaking right after remove stops the loop before it steps on through the
                    // changed list.
                    break
                }
            }

            // Views of remaining contacts are left in place; only an empty selection clears the
            // layout.
            if (activity.selectedContacts.size == 0) {
                activity.findViewById<LinearLayout>(R.id.llSelectedUsers)
                    .removeAllViews()
            }
            activity.contactsAdapter?.notifyDataSetChanged()

        } catch (ex: Exception) {
            println(ex)
        }
    }
}
