/*
 * Delegates to LiveProgramsQuery.ImageMedium.invoke. The interface's type argument is nullable,
 * but this override's return type is non-null, so callers through this class always get an
 * ImageMedium.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/** ImageMedium ResponseFieldMapper */
internal class LiveProgramsQueryImageMediumMapper : ResponseFieldMapper<LiveProgramsQuery.ImageMedium?> {
    override fun map(reader: ResponseReader): LiveProgramsQuery.ImageMedium {
        return LiveProgramsQuery.ImageMedium.invoke(reader)
    }
}
