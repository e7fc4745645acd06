/*
 * Adapts GetFormatEpisodesQuery.Rating.map to the ResponseMapper interface; the reader is passed
 * through with no reading done here.
 */
package nl.raltalin.kijk.graphql

import mapping.ResponseMapper
import response.ResponseReader

class GetFormatEpisodesQueryRatingMapper : ResponseMapper<GetFormatEpisodesQuery.Rating> {
    override fun map(reader: ResponseReader): GetFormatEpisodesQuery.Rating {
        return GetFormatEpisodesQuery.Rating.map(reader)
    }
}
