/*
 * Holds a medium's date strings, availability flag and type as an immutable value, with six FIELDS
 * entries in constructor order.
 */
package app.media

import app.types.MediumType

data class Medium2(
	val __typename: String,
	val airedDateTime: String?,
	val expirationDate: String?,
	val availabilityState: Boolean?,
	val availableDate: String?,
	val type: MediumType?
) {
	override fun toString(): String =
		"Medium(__typename=$__typename, airedDateTime=$airedDateTime, expirationDate=$expirationDate, availabilityState=$availabilityState, availableDate=$availableDate, type=$type)"

	companion object {
		/**
		 * The three dates are kept as raw strings with no parsing here; only the availabilityState
		 * entry passes no boolean.
		 */
		val FIELDS: Array<z.ResponseField> = arrayOf(
			com.bumptech.glide.c.t("__typename", "__typename", false),
			com.bumptech.glide.c.t("airedDateTime", "airedDateTime", true),
			com.bumptech.glide.c.t("expirationDate", "expirationDate", true),
			com.bumptech.glide.c.l("availabilityState", "availabilityState"),
			com.bumptech.glide.c.t("availableDate", "availableDate", true),
			com.bumptech.glide.c.o()
		)
	}
}
