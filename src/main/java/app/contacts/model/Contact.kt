package app.contacts.model

/**
 * label and photo are accepted but not stored.
 */
class Contact(
    val name: String,
    val number: String,
    val id: String,
    label: String,
    photo: String
) {
    var selected: Boolean = false
}
