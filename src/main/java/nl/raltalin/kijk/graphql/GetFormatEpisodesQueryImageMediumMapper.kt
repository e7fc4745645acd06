/*
 * Adapts GetFormatEpisodesQuery.ImageMedium.map to the ResponseMapper interface; the reader is
 * passed through with no reading done here.
 */
package nl.raltalin.kijk.graphql

import mapping.ResponseMapper
import response.ResponseReader

class GetFormatEpisodesQueryImageMediumMapper : ResponseMapper<GetFormatEpisodesQuery.ImageMedium> {
    override fun map(reader: ResponseReader): GetFormatEpisodesQuery.ImageMedium {
        return GetFormatEpisodesQuery.ImageMedium.map(reader)
    }
}
