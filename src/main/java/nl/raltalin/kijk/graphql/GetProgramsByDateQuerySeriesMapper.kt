/*
 * Adapts GetProgramsByDateQuery.Series.fromReader to ResponseFieldMapper; the reader is passed
 * through and nothing else is read here.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class GetProgramsByDateQuerySeriesMapper : ResponseFieldMapper<GetProgramsByDateQuery.Series> {
    override fun map(responseReader: ResponseReader): GetProgramsByDateQuery.Series {
        return GetProgramsByDateQuery.Series.fromReader(responseReader)
    }
}
