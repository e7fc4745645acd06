/*
 * Adapts GetFormatEpisodesQuery.Medium.map to the ResponseMapper interface; the reader is passed
 * through with no reading done here.
 */
package nl.raltalin.kijk.graphql

import mapping.ResponseMapper
import response.ResponseReader

class GetFormatEpisodesQueryMediumMapper : ResponseMapper<GetFormatEpisodesQuery.Medium> {
    override fun map(reader: ResponseReader): GetFormatEpisodesQuery.Medium {
        return GetFormatEpisodesQuery.Medium.map(reader)
    }
}
