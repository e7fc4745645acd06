/*
 * Holds a response object made of a required __typename and an optional url, described by a FIELDS
 * table of two string scalar entries.
 */
package media

import graphql.FieldType
import graphql.ResponseField
import util.EmptyList
import util.FieldKind

data class HeroImage(
  public val __typename: String,
  public val url: String?,
) {

  public companion object {

    /**
     * The boolean is false only for __typename, matching the one non-nullable property.
     */
    public val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField(FieldType.STRING, "__typename", "__typename", FieldKind.SCALAR, false, EmptyList),
        ResponseField(FieldType.STRING, "url", "url", FieldKind.SCALAR, true, EmptyList),
        )
  }
}
