/*
 * Adapts the Episodes companion's map function to the ResponseMapper interface by passing each
 * reader straight to it.
 */
package nl.raltalin.kijk.graphql

import mapping.ResponseMapper
import response.ResponseReader

class EpisodesMapper : ResponseMapper<GetFormatEpisodesQuery.Episodes> {
    override fun map(reader: ResponseReader): GetFormatEpisodesQuery.Episodes {
        return GetFormatEpisodesQuery.Episodes.map(reader)
    }
}
