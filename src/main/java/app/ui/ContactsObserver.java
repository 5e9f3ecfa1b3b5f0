/*
 * Handles each contact list delivered to this androidx lifecycle Observer. It hides the blank
 * placeholder, then shows a "no contacts" message for an empty list. For a non-empty list it sorts
 * by name, keeps only entries with a name and a number, marks entries already in the activity's
 * selectedContacts, and installs a new ContactsAdapter wired to a ContactSelectionListener. The
 * new adapter is stored on the activity, where ContactSelectionListener later refreshes it.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.ContactsActivity;

import app.contacts.adapter.ContactsAdapter;
import app.contacts.model.Contact;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ContactsObserver<T> implements Observer {
    public final ContactsActivity activity;

    public ContactsObserver(ContactsActivity contactsActivity) {
        this.activity = contactsActivity;
    }

    @Override
    public void onChanged(Object o) {
        // The cast is unchecked, so the observed value must be an ArrayList of Contact or a
        // ClassCastException is thrown here.
        ArrayList<Contact> contacts = (ArrayList<Contact>) o;
        FrameLayout frameLayout = (FrameLayout) this.activity._$_findCachedViewById(R.id.blankFrameLayout);
        // The placeholder is hidden in both the empty and the non-empty branch.
        frameLayout.setVisibility(View.GONE);
        if (contacts.size() > 0) {
            TextView textView = (TextView) this.activity._$_findCachedViewById(R.id.tvNoContactsFound);
            textView.setVisibility(View.GONE);
            RecyclerView recyclerView = (RecyclerView) this.activity._$_findCachedViewById(R.id.recyclerViewContacts);
            recyclerView.setVisibility(View.VISIBLE);
            if (contacts.size() > 1) {
                ContactComparator contactComparator = new ContactComparator();
                if (contacts.size() > 1) {
                    // The sort works in place, so the delivered list itself is reordered, not a
                    // copy.
                    Collections.sort(contacts, contactComparator);
                }
            }
            ArrayList<Contact> filtered = new ArrayList<>();
            for (Contact next : contacts) {
                // only contacts with both a name and a number are listed
                if (next.name.length() > 0 && next.number.length() > 0) {
                    filtered.add(next);
                }
            }
            // Selection is marked on the unfiltered list by matching id plus number.
            // Filtered entries are the same objects, so the flag carries over.
            for (Contact contact : contacts) {
                // Each contact is checked against every selected contact. With 200 contacts and 10
                // selections, that is up to 2000 key comparisons.
                Iterator it = this.activity.selectedContacts.iterator();
                while (it.hasNext()) {
                    Contact contact2 = (Contact) it.next();
                    StringBuilder stringBuilder = new StringBuilder();
                    // The key is the id followed directly by the number. For example, id 7 with
                    // number 5550100 gives "75550100".
                    stringBuilder.append(contact.id);
                    stringBuilder.append(contact.number);
                    String toString = stringBuilder.toString();
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(contact2.id);
                    stringBuilder2.append(contact2.number);
                    if (Intrinsics.areEqual(toString, stringBuilder2.toString())) {
                        // The flag is only ever set to true here, so a contact that matches
                        // nothing keeps the selected value it already had.
                        contact.selected = true;
                        break;
                    }
                }
            }
            RecyclerView recyclerView2 = (RecyclerView) this.activity._$_findCachedViewById(R.id.recyclerViewContacts);
            recyclerView2.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
            ContactsActivity contactsActivity = this.activity;
            // The adapter gets the filtered list and the activity's own selectedContacts list, so
            // both of them see the same selection.
            contactsActivity.contactsAdapter = new ContactsAdapter(contactsActivity, filtered, contactsActivity.selectedContacts, new ContactSelectionListener(this));
            recyclerView = (RecyclerView) this.activity._$_findCachedViewById(R.id.recyclerViewContacts);
            recyclerView.setAdapter(this.activity.contactsAdapter);
            return;
        }
        // On an empty list the recycler view is hidden, but the previous adapter is not removed.
        TextView textView2 = (TextView) this.activity._$_findCachedViewById(R.id.tvNoContactsFound);
        textView2.setVisibility(View.VISIBLE);
        RecyclerView recyclerView3 = (RecyclerView) this.activity._$_findCachedViewById(R.id.recyclerViewContacts);
        recyclerView3.setVisibility(View.GONE);
    }
}
