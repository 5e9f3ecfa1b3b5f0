/*
 * Handles the two buttons of the contacts picker, with host cast to ContactsActivity. Kind 0 goes
 * back, and kind 1 saves the selected contacts, closes the screen and shows a confirmation toast;
 * any other kind throws a NullPointerException.
 */
package app.ui;

import android.view.View;

import com.draletra.torchapp.activities.ContactsActivity;

public final class ContactsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object host;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ((ContactsActivity) host).onBackPressed();
                return;
            }
            case 1: {
                ContactsActivity contactsActivity = (ContactsActivity) host;
                // Saves before finish, so the selection is stored while the activity is still
                // alive.
                ContactsActivity.saveSelectedContacts(contactsActivity, contactsActivity.selectedContacts);
                ((ContactsActivity) host).finish();
                ContactsActivity.showToast((ContactsActivity) host, "SOS Contacts added to shared preference");
                return;
            }
            default: {
                throw null;
            }
        }
    }

    public ContactsClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}
