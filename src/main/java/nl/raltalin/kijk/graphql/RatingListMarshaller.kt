package nl.raltalin.kijk.graphql

import Q.ListItemWriter

/**
 * A null or empty list returns without writing anything to listItemWriter.
 */
private class RatingListMarshaller :
    Function2<List<GetFilmDetailsQuery.Rating>?, ListItemWriter, kotlin.Unit> {
    override fun invoke(ratings: List<GetFilmDetailsQuery.Rating>?, listItemWriter: ListItemWriter): kotlin.Unit {
      // Fails on the first rating of a non-empty list.
      ratings?.forEach { throw NullPointerException() }
    }
  }
