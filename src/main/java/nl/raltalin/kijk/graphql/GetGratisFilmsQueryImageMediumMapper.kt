/*
 * Maps a reader to a free-films ImageMedium by delegating entirely to ImageMedium.read, with no
 * state kept between calls.
 */
package nl.raltalin.kijk.graphql

import marshal.ResponseFieldMapper
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.ImageMedium
import response.ResponseReader

class GetGratisFilmsQueryImageMediumMapper : ResponseFieldMapper<ImageMedium> {
  override fun map(reader: ResponseReader): ImageMedium = ImageMedium.read(reader)
}
