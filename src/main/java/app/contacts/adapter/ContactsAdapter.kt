/*
 * Shows Contact rows in a RecyclerView and lets the user toggle each one in and out of a selection
 * list that the caller passes in and the adapter edits in place. Rows are matched by both id and
 * number, because one contact id can appear with several numbers. Binding sets each row's tick
 * from that list, and a click adds or removes the contact, redraws the tick and reports the new
 * list through ContactSelectionCallback.
 */
package app.contacts.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.contacts.model.Contact
import com.draletra.torchapp.R
import kotlinx.android.synthetic.main.row_user_contact.view.*

class ContactsAdapter(
    private val context: Context,
    var allContacts: ArrayList<Contact>,
    private val selectedContacts: ArrayList<Contact>,
    private val listener: ContactSelectionCallback
) :
    RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {
    var visibleContacts: ArrayList<Contact>? = allContacts

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        visibleContacts?.get(position)?.let { contact ->
            holder.itemView.apply {
                tvName.text = contact.name
                tvNumber.text = contact.number
                // Skip a leading '+' when taking the initial
                tvInitial.text = if (contact.name.trim().length >= 2) {
                    // The length test uses the trimmed name, but the substrings use the raw one.
                    // For "+44 20" the initial is "4", and a one-character name gives that
                    // character.
                    if (contact.name.substring(0, 1) == "+")
                        contact.name.substring(
                            1, 2
                        )
                    else
                        contact.name.substring(0, 1)
                } else {
                    contact.name.substring(0, 1)
                }
                // A row counts as selected only when an entry in selectedContacts has the same id
                // and the same number, so the shared list, not the stored flag, decides the state.
                var isSelected = false
                for (obj in selectedContacts) {
                    if (obj.id == contact.id && obj.number == contact.number) {
                        isSelected = true
                    }
                }
                // Every bind of a selected row calls onContactSelected again, for example each
                // time that row scrolls back into view.
                if (isSelected) {
                    contact.selected = true
                    listener.onContactSelected(contact)
                } else if (!isSelected) {
                    contact.selected = false
                }
                ivTick.setImageResource(if (contact.selected) R.drawable.ic_selected else R.drawable.ic_unselected)
                rootLayout.setOnClickListener(object : ContactClickListener(this@ContactsAdapter, holder, contact) {
                })
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_user_contact, parent, false)
        return ContactViewHolder(view)
    }

    override fun getItemCount(): Int = allContacts.size

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    // Toggles one contact in selectedContacts on click. It has no abstract members, so an empty
    // anonymous subclass is enough.
    private abstract inner class ContactClickListener(
        private val adapter: ContactsAdapter,
        private val holder: ContactViewHolder,
        private val contact: Contact?
    ) : View.OnClickListener {
        override fun onClick(p0: View?) {
            var alreadySelected = false
            Log.e("TAG", "onClick: $selectedContacts")
            var indexToRemove: Int? = null
            if (selectedContacts.isEmpty()) {
                indexToRemove = -1
            }else{
                for (i in 0 until selectedContacts.size) {
                    if (contact?.id == selectedContacts[i].id && contact.number == selectedContacts[i].number) {
                        alreadySelected = true
                        indexToRemove = i
                        break
                    }
                }
            }
            // If no match is found, the contact is added and flagged. If one is found, it is
            // removed at the matched index and unflagged, so two clicks leave the list as it was.
            if (!alreadySelected) {
                selectedContacts.add(contact!!)
                contact.selected = true
            } else indexToRemove?.let {
                selectedContacts.removeAt(it)
                contact?.selected = false
            }
            // The callback gets the new state and the same list object that the adapter keeps
            // editing.
            listener.onSelectionChanged(
                contact != null && contact.selected,
                contact!!, selectedContacts
            )
            holder.itemView.ivTick.setImageResource(if (contact?.selected == true) R.drawable.ic_selected else R.drawable.ic_unselected)
        }

    }

    // onSelectionChanged reports each click. onContactSelected fires during binding for rows that
    // are already selected.
    interface ContactSelectionCallback {
        fun onSelectionChanged(selected: Boolean, contact: Contact, selectedContacts: ArrayList<Contact>)
        fun onContactSelected(contacts: Contact)
    }

}
