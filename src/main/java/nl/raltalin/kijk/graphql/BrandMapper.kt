/*
 * Builds a GetBrandsQuery.Brand from the reader through Brand's companion invoke.
 */
package nl.raltalin.kijk.graphql

import B.h_2

class BrandMapper : h_2 {
  override fun b(reader: Q.ResponseReader): Any =
      GetBrandsQuery.Brand.invoke(reader)
}
