/*
 * Builds a GetBrandsQuery.HeaderMedium from the reader through its companion invoke.
 */
package nl.raltalin.kijk.graphql

import B.h_2

class HeaderMediumMapper : h_2 {
  override fun b(reader: Q.ResponseReader): Any =
      GetBrandsQuery.HeaderMedium.invoke(reader)
}
