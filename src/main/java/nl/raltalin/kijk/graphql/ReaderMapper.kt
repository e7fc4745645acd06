/*
 * Maps a reader object to a parsed GraphQL response model, choosing the conversion by the integer
 * kind fixed at construction. Some branches cast the reader to Q.ResponseReader and build a model
 * through the type's companion invoke. Others cast it to Q.a_2, pass a new mapper of another kind
 * to its a method, and cast the result. Mappers therefore chain, with a wrapper kind handing the
 * inner work to a builder kind. No state is shared beyond the immutable kind.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.fragment.FragmentParser
import nl.raltalin.kijk.graphql.fragment.Items

/**
 * Reads one GraphQL response object, selected by [kind]. List entries are read through
 * a nested mapper that parses the object itself.
 */
class ReaderMapper(val kind: Int) : Function1<Any, Any?> {
    /**
     * Every branch casts reader unchecked, so a reader of the wrong type for the kind throws
     * ClassCastException. Any kind outside 0 to 28, including negatives, reaches the last branch,
     * which uses FragmentParser(1).
     */
    override fun invoke(reader: Any): Any? {
        return when(kind){
            // Unlike the other wrapper kinds, kind 0 delegates to QueryReaderMapper with kind 28
            // rather than to this class.
            0 -> (reader as Q.a_2).a(QueryReaderMapper(28)) as GetVideoQuery.Track
            1 -> (reader as Q.a_2).a(ReaderMapper(7)) as GetVideoQuery.Source
            2 -> GetVideoQuery.Series.Companion.invoke(reader as Q.ResponseReader)
            // For example, kind 3 builds ReaderMapper(5) and hands it to a, and kind 5 then turns
            // the reader it receives into GetVideoQuery.Medium through the companion invoke.
            3 -> (reader as Q.a_2).a(ReaderMapper(5)) as GetVideoQuery.Medium
            4 -> GetVideoQuery.Rating.Companion.invoke(reader as Q.ResponseReader)
            5 -> GetVideoQuery.Medium.Companion.invoke(reader as Q.ResponseReader)
            6 -> GetVideoQuery.ImageMedium.Companion.invoke(reader as Q.ResponseReader)
            7 -> GetVideoQuery.Source.Companion.invoke(reader as Q.ResponseReader)
            8 -> (reader as Q.a_2).a(ReaderMapper(9)) as GetVideoQuery.Item
            9 -> GetVideoQuery.Item.Companion.invoke(reader as Q.ResponseReader)
            // Kind 10 returns the result of b with no cast, so its type depends on b.
            10 -> (reader as Q.a_2).b()
            11 -> (reader as Q.a_2).a(ReaderMapper(12)) as GetVideoQuery.ImageMedium1
            12 -> GetVideoQuery.ImageMedium1.Companion.invoke(reader as Q.ResponseReader)
            13 -> LiveProgramsQuery.Programs.Companion.invoke(reader as Q.ResponseReader)
            14 -> (reader as Q.a_2).a(ReaderMapper(19)) as LiveProgramsQuery.ImageMedium
            15 -> (reader as Q.a_2).a(ReaderMapper(18)) as LiveProgramsQuery.SeriesTvSeason
            16 -> (reader as Q.a_2).a(ReaderMapper(20)) as LiveProgramsQuery.Medium
            17 -> LiveProgramsQuery.Series.Companion.invoke(reader as Q.ResponseReader)
            18->{
                // Kind 18 builds SeriesTvSeason inline: the first field is required and !! throws
                // NullPointerException when it is null, while the second may stay null.
                val objectReader = reader as Q.ResponseReader
                val fields = LiveProgramsQuery.SeriesTvSeason.RESPONSE_FIELDS
                val first = objectReader.i(fields[0])!!
                val second = objectReader.i(fields[1])
                LiveProgramsQuery.SeriesTvSeason(first, second)
            }
            19 -> LiveProgramsQuery.ImageMedium.Companion.invoke(reader as Q.ResponseReader)
            20 -> LiveProgramsQuery.Medium.Companion.invoke(reader as Q.ResponseReader)
            21 -> (reader as Q.a_2).a(ReaderMapper(22)) as LiveProgramsQuery.Item
            22 -> LiveProgramsQuery.Item.Companion.invoke(reader as Q.ResponseReader)
            23 -> UpdateProfileMutation.Profile.Companion.invoke(reader as Q.ResponseReader)
            24 -> VideoProgressMutation.VideoProgress.Companion.invoke(reader as Q.ResponseReader)
            25 -> (reader as Q.a_2).a(ReaderMapper(26)) as Items.Item
            26 -> Items.Item.Companion.invoke(reader as Q.ResponseReader)
            27 -> Items.Series.Companion.invoke(reader as Q.ResponseReader)
            // Kind 28 and the fallback delegate to FragmentParser instead of to this class.
            28 -> (reader as Q.a_2).a(FragmentParser(0)) as Items.ImageMedium
            else -> (reader as Q.a_2).a(FragmentParser(1)) as Items.Medium
        }
    }
}
