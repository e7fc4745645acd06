/*
 * Holds a medium's availability flag, __typename, expiry, availability and airing date strings,
 * and an optional AvailabilityState type. hashCode, toString and the FIELDS array all follow the
 * response order beginning with __typename rather than the constructor order.
 */
package app.media

import graphql.ResponseField
import types.AvailabilityState

data class Medium3(
    val availabilityState: Boolean?,
    val typename: String,
    val expirationDate: String?,
    val availableDate: String?,
    val airedDateTime: String?,
    val type: AvailabilityState?
) {
    // Hash follows the field order of the response, not the constructor order
    override fun hashCode(): Int {
        // typename is non-null, so it seeds the hash with no null check.
        var result = typename.hashCode()
        // Null fields add 0; with only typename set and hashing to h, the result is h times 31 to
        // the fifth, wrapping on Int overflow.
        result = result * 31 + (expirationDate?.hashCode() ?: 0)
        result = result * 31 + (availabilityState?.hashCode() ?: 0)
        result = result * 31 + (availableDate?.hashCode() ?: 0)
        result = result * 31 + (airedDateTime?.hashCode() ?: 0)
        result = result * 31 + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "Medium(__typename=" + typename + ", expirationDate=" + expirationDate + ", availabilityState=" +
            availabilityState + ", availableDate=" + availableDate + ", airedDateTime=" + airedDateTime +
            ", type=" + type + ")"

    companion object {
        /**
         * availabilityState is the only entry made with l instead of t.
         */
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            com.bumptech.glide.c.t("__typename", "__typename", false),
            com.bumptech.glide.c.t("expirationDate", "expirationDate", true),
            com.bumptech.glide.c.l("availabilityState", "availabilityState"),
            com.bumptech.glide.c.t("availableDate", "availableDate", true),
            com.bumptech.glide.c.t("airedDateTime", "airedDateTime", true),
            com.bumptech.glide.c.o()
        )
    }
}
