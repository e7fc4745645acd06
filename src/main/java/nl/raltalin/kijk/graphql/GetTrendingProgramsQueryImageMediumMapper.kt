/*
 * Reads one trending-program image medium by handing the reader straight to
 * GetTrendingProgramsQuery.ImageMedium.fromResponse, adding no reading of its own.
 */
package nl.raltalin.kijk.graphql

import mapper.DialogShowListener
import reader.ResponseReader

internal class GetTrendingProgramsQueryImageMediumMapper : DialogShowListener {
    override fun read(responseReader: ResponseReader): GetTrendingProgramsQuery.ImageMedium? {
        return GetTrendingProgramsQuery.ImageMedium.fromResponse(responseReader)
    }
}
