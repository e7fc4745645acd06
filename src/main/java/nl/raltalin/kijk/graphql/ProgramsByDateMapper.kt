/*
 * Adapts ProgramsByDate.fromReader to the ResponseFieldMapper interface; all parsing, and its
 * field order, lives in fromReader.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class ProgramsByDateMapper : ResponseFieldMapper<GetProgramsByDateQuery.ProgramsByDate> {
    override fun map(responseReader: ResponseReader): GetProgramsByDateQuery.ProgramsByDate {
        return GetProgramsByDateQuery.ProgramsByDate.fromReader(responseReader)
    }
}
