/*
 * Adapts GetFormatEpisodesQuery.Item.map to the ResponseMapper interface; the reader is passed
 * through with no reading done here.
 */
package nl.raltalin.kijk.graphql

import mapping.ResponseMapper
import response.ResponseReader

class GetFormatEpisodesQueryItemMapper : ResponseMapper<GetFormatEpisodesQuery.Item> {
    override fun map(reader: ResponseReader): GetFormatEpisodesQuery.Item {
        return GetFormatEpisodesQuery.Item.map(reader)
    }
}
