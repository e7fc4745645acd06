/*
 * Reads one trending program by delegating to TrendingProgram.fromResponse, so it never returns
 * null itself.
 */
package nl.raltalin.kijk.graphql

import mapper.DialogShowListener
import reader.ResponseReader

internal class TrendingProgramMapper : DialogShowListener {
    override fun read(responseReader: ResponseReader): GetTrendingProgramsQuery.TrendingProgram? {
        return GetTrendingProgramsQuery.TrendingProgram.fromResponse(responseReader)
    }
}
