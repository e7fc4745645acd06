/*
 * Passes each sub-rating string to the list writer in list order. A null list or an empty list
 * writes nothing.
 */
package nl.raltalin.kijk.graphql

import Q.ListItemWriter

private class SubRatingsMarshaller :
    Function2<List<kotlin.String>?, ListItemWriter, kotlin.Unit> {
    override fun invoke(subRatings: List<kotlin.String>?, listItemWriter: ListItemWriter): kotlin.Unit {
      subRatings?.forEach { listItemWriter.writeString(it) }
    }
  }
