package app.ui;

import app.contacts.model.Contact;
import app.torch.core.util.AppUtils;

import java.util.Comparator;

/**
 * Orders contacts by name. It casts both arguments to Contact, so any other element type fails
 * with ClassCastException.
 */
public final class ContactComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return AppUtils.compareValues(((Contact) t).name, ((Contact) t2).name);
    }
}
