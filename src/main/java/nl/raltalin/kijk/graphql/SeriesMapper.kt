/*
 * Adapts Series.map to the ResponseMapper interface, delegating each map call unchanged.
 */
package nl.raltalin.kijk.graphql

import mapping.ResponseMapper
import response.ResponseReader

class SeriesMapper : ResponseMapper<GetFormatEpisodesQuery.Series> {
    override fun map(reader: ResponseReader): GetFormatEpisodesQuery.Series {
        return GetFormatEpisodesQuery.Series.map(reader)
    }
}
