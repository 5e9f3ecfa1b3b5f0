/*
 * Orders Contact objects by their name field using Kotlin's compareValues, which puts a null name
 * first.
 */
package app.ui;

import app.contacts.model.Contact;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ContactComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((Contact) t).name, ((Contact) t2).name);
    }
}
