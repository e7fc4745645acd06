/*
 * Builds a GetBrandsQuery.LogoMedium from the reader through its companion invoke.
 */
package nl.raltalin.kijk.graphql

import B.h_2

class LogoMediumMapper : h_2 {
  override fun b(reader: Q.ResponseReader): Any =
      GetBrandsQuery.LogoMedium.invoke(reader)
}
