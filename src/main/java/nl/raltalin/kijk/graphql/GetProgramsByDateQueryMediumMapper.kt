/*
 * Adapts GetProgramsByDateQuery.Medium.fromReader to ResponseFieldMapper; the reader is passed
 * through and nothing else is read here.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class GetProgramsByDateQueryMediumMapper : ResponseFieldMapper<GetProgramsByDateQuery.Medium> {
    override fun map(responseReader: ResponseReader): GetProgramsByDateQuery.Medium {
        return GetProgramsByDateQuery.Medium.fromReader(responseReader)
    }
}
