/*
 * Carries selection events from the contacts adapter back to the activity reached through the
 * owning ContactsObserver. A new pick is refused with a toast once the activity's selectedContacts
 * is over maxRows. Otherwise, and for every deselection, the contact's selection is toggled, the
 * selected users are redrawn and the whole adapter is rebound.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.draletra.torchapp.activities.ContactsActivity;

import app.contacts.adapter.ContactsAdapter;
import app.contacts.model.Contact;

import java.util.ArrayList;

public final class ContactSelectionListener implements ContactsAdapter.ContactSelectionCallback {
    public final ContactsObserver owner;

    public ContactSelectionListener(ContactsObserver contactsObserver) {
        this.owner = contactsObserver;
    }

    @Override
    public void onSelectionChanged(boolean selected, Contact contact, ArrayList<Contact> selectedInAdapter) {
        RecyclerView.Adapter adapter;
        if (selected) {
            // The test is strictly greater, so with maxRows 5 a pick is still accepted while five
            // contacts are selected, and refused from six on.
            if (this.owner.activity.selectedContacts.size() > this.owner.activity.maxRows) {
                // A refused pick goes through toggleSelection with false before the toast, so the
                // contact is not left marked.
                ContactsActivity.toggleSelection(this.owner.activity, false, contact);
                ContactsActivity.showToast(this.owner.activity, "Cannot add more");
                return;
            }
            ContactsActivity.toggleSelection(this.owner.activity, selected, contact);
            ContactsActivity.renderSelectedUsers(this.owner.activity, contact, this.owner.activity.selectedContacts);
            adapter = this.owner.activity.contactsAdapter;
            // The adapter field is set by ContactsObserver when a list arrives, so it can still be
            // null here.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            ContactsActivity.toggleSelection(this.owner.activity, selected, contact);
            ContactsActivity.renderSelectedUsers(this.owner.activity, contact, this.owner.activity.selectedContacts);
            adapter = this.owner.activity.contactsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onContactSelected(Contact contact) {
        // Only redraws the selected users; no toggle and no maxRows check happen on this path.
        ContactsActivity contactsActivity = this.owner.activity;
        ContactsActivity.renderSelectedUsers(contactsActivity, contact, contactsActivity.selectedContacts);
    }
}
