/*
 * Adapts SeriesTvSeason.fromReader to the ResponseFieldMapper interface; all parsing, and its
 * field order, lives in fromReader.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class SeriesTvSeasonMapper : ResponseFieldMapper<GetProgramsByDateQuery.SeriesTvSeason> {
    override fun map(responseReader: ResponseReader): GetProgramsByDateQuery.SeriesTvSeason {
        return GetProgramsByDateQuery.SeriesTvSeason.fromReader(responseReader)
    }
}
