/*
 * On each text change, filters the activity's contacts, keeping those whose trimmed, lowercased
 * name contains the lowercased typed text. The result becomes the adapter's full and visible list.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import app.contacts.model.Contact
import com.draletra.torchapp.activities.ContactsActivity
import java.util.Locale

class ContactSearchWatcher(private val activity: ContactsActivity) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        val userText = editable.toString()
        var memberList: ArrayList<Contact> = ArrayList()
        // If the view model or its contact list is missing, the adapter keeps its current lists.
        val size = activity.viewModel?.contacts?.value?.size ?: return

        for (i in 0 until size) {
            val item = activity.viewModel?.contacts?.value!![i].name.trim().lowercase(Locale.getDefault())
            // Empty input matches every name, since "" is contained in any string, so clearing the
            // field restores all contacts.
            if (item.contains(userText.lowercase(Locale.getDefault()))) {
                memberList.add(activity.viewModel?.contacts?.value!![i])
            }
        }

        activity.contactsAdapter?.apply {
            // Both adapter fields are set to the same new list object.
            allContacts = memberList
            visibleContacts = memberList
            notifyDataSetChanged()
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }
}
