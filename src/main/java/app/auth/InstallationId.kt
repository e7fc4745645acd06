/*
 * Value holder for a nullable ID and token, compared field by field. Equality, hashCode and
 * toString all use the same two fields, so equal instances always hash alike.
 */
package app.auth

/**
 * Firebase installation ID together with its auth token.
 */
class InstallationId(val fid: String?, val authToken: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InstallationId) return false

        if (fid != other.fid) return false
        if (authToken != other.authToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fid?.hashCode() ?: 0
        // A null field counts as 0, so with both fields null the hash is 31 * 0 + 0 = 0.
        result = 31 * result + (authToken?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "FirebaseInstallationId(" +
            "fid=$fid, " +
            "authToken=$authToken)"
    }
}
