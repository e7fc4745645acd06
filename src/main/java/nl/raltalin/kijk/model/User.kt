/*
 * Holds a user's profile fields and tokens, with equality defined by name and email alone.
 */
package nl.raltalin.kijk.model

class User (
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var phoneNumber: String? = null,
    var dateOfBirth: String? = null,
    var gender: String? = null,
    var accessToken: String,
    var refreshToken: String?,
    var idToken: String?,
    var expiresIn: Long,
    var id: String? = null
) {
    /**
     * Tokens, expiry and id are ignored, and hashCode uses the same three fields to stay
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        return (other != null && other is User && this.firstName == other.firstName &&
                this.lastName == other.lastName && this.email == other.email
        )
    }

    override fun hashCode(): Int {
        // A null field hashes to 0, so all three null gives 0.
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + email.hashCode()
        return result
    }

    override fun toString(): String {
        return "$firstName $lastName $email"
    }
}
