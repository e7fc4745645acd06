/*
 * Adapts GetProgramsByDateQuery.Item.fromReader to ResponseFieldMapper; the reader is passed
 * through and nothing else is read.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class GetProgramsByDateQueryItemMapper : ResponseFieldMapper<GetProgramsByDateQuery.Item> {
    override fun map(responseReader: ResponseReader): GetProgramsByDateQuery.Item {
        return GetProgramsByDateQuery.Item.fromReader(responseReader)
    }
}
