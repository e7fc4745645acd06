/*
 * Reads the brands list with ListItemMapper(19) and wraps the result in GetBrandsQuery.Data.
 */
package nl.raltalin.kijk.graphql

import B.h_2

class DataMapper : h_2 {
  override fun b(reader: Q.ResponseReader): Any =
      GetBrandsQuery.Data(
        reader.g(GetBrandsQuery.Data.responseFields[0], ListItemMapper(19)) as List<GetBrandsQuery.Brand>?
      )
}
