/*
 * Holds an immutable name, number and id, plus a mutable selection flag.
 */
package app.contacts.model

class Contact(
    @JvmField val name: String,
    @JvmField val number: String,
    @JvmField val id: String,
    label: String,
    photo: String
) {
    @JvmField var selected: Boolean = false
}
