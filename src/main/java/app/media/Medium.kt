/*
 * Holds one medium's date strings, an availability flag and an AvailabilityState value, with
 * FIELDS listing the six values in primary-constructor order.
 */
package app.media

import app.types.AvailabilityState
import com.apollographql.apollo.api.ResponseField

data class Medium(
  val `__typename`: String,
  val expirationDate: String?,
  val availabilityState: Boolean?,
  val availableDate: String?,
  val airedDateTime: String?,
  val type: AvailabilityState?
) {
  /**
   * Takes the same six values with availabilityState moved first and passes them on in primary
   * order. A call whose first argument is a Boolean?, such as Medium(true, "Medium", null, null,
   * null, null), lands here and yields __typename "Medium".
   */
  constructor(
    availabilityState: Boolean?,
    `__typename`: String,
    expirationDate: String?,
    availableDate: String?,
    airedDateTime: String?,
    type: AvailabilityState?
  ) : this(`__typename`, expirationDate, availabilityState, availableDate, airedDateTime, type)

  companion object {
    val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("expirationDate", "expirationDate", null, true, null),
      ResponseField.forBoolean("availabilityState", "availabilityState", null, true, null),
      ResponseField.forString("availableDate", "availableDate", null, true, null),
      ResponseField.forString("airedDateTime", "airedDateTime", null, true, null),
      ResponseField.forEnum("type", "type", null, true, null)
    )
  }
}
