package nl.raltalin.kijk.graphql

import E4.p_2
import r4.x_2

internal class BrandHeaderMediaWriter : p_2 {
  /**
   * A null or empty list writes nothing and returns x_2.a.
   */
  override fun invoke(value: Any?, listItemWriter: Any?): Any? {
    val list = value as List<*>?
    if (list != null) {
      val iterator = list.iterator()
      if (iterator.hasNext()) {
        // A first item that is not a HeaderMedium throws ClassCastException before the throw
        // below.
        iterator.next() as GetBrandsQuery.HeaderMedium
        // Items have no marshaller, so a non-empty list cannot be written.
        throw NullPointerException()
      }
    }
    return x_2.a
  }
}
