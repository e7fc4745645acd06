/*
 * Builds a format-episodes Data whose episodes come from reading the first response field as an
 * object, with GetFormatEpisodesQuery.Episodes.map parsing that object.
 */
package nl.raltalin.kijk.graphql

import mapping.ResponseMapper
import response.ResponseReader

class GetFormatEpisodesQueryDataMapper : ResponseMapper<GetFormatEpisodesQuery.Data> {
    override fun map(reader: ResponseReader): GetFormatEpisodesQuery.Data {
        return GetFormatEpisodesQuery.Data(
            episodes = reader.readObject(GetFormatEpisodesQuery.Data.RESPONSE_FIELDS[0]) { reader -> GetFormatEpisodesQuery.Episodes.map(reader) })
    }
}
