/*
 * Adapts GetProgramsByDateQuery.ImageMedium.fromReader to ResponseFieldMapper; the reader is
 * passed through and this class reads nothing itself.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class GetProgramsByDateQueryImageMediumMapper : ResponseFieldMapper<GetProgramsByDateQuery.ImageMedium> {
    override fun map(responseReader: ResponseReader): GetProgramsByDateQuery.ImageMedium {
        return GetProgramsByDateQuery.ImageMedium.fromReader(responseReader)
    }
}
