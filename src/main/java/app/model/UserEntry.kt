package app.model

// The SMS alert user, saved to the users collection and kept as JSON under FIRST_TIME_USER.
class UserEntry(
    @JvmField val name: String?,
    val mobile: String?,
    val countryCode: String?,
    val email: String?
)
