/*
 * Turns GraphQL response data into the typed objects of the search, trending programs, video GUID,
 * video progress and video queries, with caseIndex naming the target. Cases handed a FieldReader
 * call readObject with a new parser whose index is the case that reads that object from a
 * ResponseReader. Cases handed a ResponseReader build the object from its response fields. Two
 * cases pass nested objects to VideoFieldParser instead of this class. The return type is nullable
 * because case 14 may yield a null string.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.fragment.Items
import reader.FieldReader
import reader.ResponseReader

/**
 * Reads the objects of the search, trending, video and video progress responses.
 * [caseIndex] selects the object type; list items are read by a nested parser for the matching object.
 */
class SearchFieldParser(@JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    /**
     * The kind of p1 must match the case, because the wrong reader type fails its cast with
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            // The Clips, Programs and Movies cases read only the typename field themselves and
            // leave the rest to a Fragments reader working on the same ResponseReader.
            0 -> {
                val reader = p1 as ResponseReader
                // The non-null assertion throws NullPointerException when typename is missing.
                val typename = reader.readString(GetSearchQuery.Clips.RESPONSE_FIELDS[0])!!
                val fragments = GetSearchQuery.Clips.Fragments.invoke(reader)
                GetSearchQuery.Clips(typename, fragments)
            }
            1 -> {
                val reader = p1 as ResponseReader
                val typename = reader.readString(GetSearchQuery.Programs.RESPONSE_FIELDS[0])!!
                val fragments = GetSearchQuery.Programs.Fragments.invoke(reader)
                GetSearchQuery.Programs(typename, fragments)
            }
            2 -> {
                val reader = p1 as ResponseReader
                val typename = reader.readString(GetSearchQuery.Movies.RESPONSE_FIELDS[0])!!
                val fragments = GetSearchQuery.Movies.Fragments.invoke(reader)
                GetSearchQuery.Movies(typename, fragments)
            }
            // For example, index 3 passes a parser with index 4, so readObject hands the nested
            // reader to case 4, which returns a GetSearchQuery.Item.
            3 -> (p1 as FieldReader).readObject(SearchFieldParser(4)) as GetSearchQuery.Item
            4 -> GetSearchQuery.Item.invoke(p1 as ResponseReader)
            5 -> GetSearchQuery.Series.invoke(p1 as ResponseReader)
            // Index 6 pairs with 11 and index 7 with 10; the pairs are not adjacent, so
            // renumbering must keep them matched.
            6 -> (p1 as FieldReader).readObject(SearchFieldParser(11)) as GetSearchQuery.ImageMedium
            7 -> (p1 as FieldReader).readObject(SearchFieldParser(10)) as GetSearchQuery.Medium
            8 -> (p1 as FieldReader).readObject(SearchFieldParser(9)) as GetSearchQuery.Rating
            9 -> GetSearchQuery.Rating.invoke(p1 as ResponseReader)
            10 -> GetSearchQuery.Medium.invoke(p1 as ResponseReader)
            11 -> GetSearchQuery.ImageMedium.invoke(p1 as ResponseReader)
            // Cases 12 and 13 run identical code, both reading an Items fragment.
            12 -> Items.invoke(p1 as ResponseReader)
            13 -> Items.invoke(p1 as ResponseReader)
            // Unlike the other FieldReader cases, this reads a scalar and passes a null string
            // through without an assertion.
            14 -> (p1 as FieldReader).readString()
            15 -> (p1 as FieldReader).readObject(SearchFieldParser(16)) as GetTrendingProgramsQuery.TrendingProgram
            16 -> GetTrendingProgramsQuery.TrendingProgram.invoke(p1 as ResponseReader)
            17 -> (p1 as FieldReader).readObject(SearchFieldParser(20)) as GetTrendingProgramsQuery.ImageMedium
            18 -> (p1 as FieldReader).readObject(SearchFieldParser(19)) as GetTrendingProgramsQuery.SeriesTvSeason
            19 -> {
                val reader = p1 as ResponseReader
                val fields = GetTrendingProgramsQuery.SeriesTvSeason.RESPONSE_FIELDS
                // Typename is asserted non-null, while the second field is read as a nullable
                // string; case 23 follows the same pattern.
                val typename = reader.readString(fields[0])!!
                val fieldValue = reader.readString(fields[1])
                GetTrendingProgramsQuery.SeriesTvSeason(typename, fieldValue)
            }
            20 -> GetTrendingProgramsQuery.ImageMedium.invoke(p1 as ResponseReader)
            21 -> GetVideoGuidByIdQuery.Programs.invoke(p1 as ResponseReader)
            22 -> (p1 as FieldReader).readObject(SearchFieldParser(23)) as GetVideoGuidByIdQuery.Item
            23 -> {
                val reader = p1 as ResponseReader
                val fields = GetVideoGuidByIdQuery.Item.RESPONSE_FIELDS
                val typename = reader.readString(fields[0])!!
                val fieldValue = reader.readString(fields[1])
                GetVideoGuidByIdQuery.Item(typename, fieldValue)
            }
            24 -> (p1 as FieldReader).readObject(SearchFieldParser(25)) as GetVideoProgressQuery.VideoProgress
            25 -> GetVideoProgressQuery.VideoProgress.invoke(p1 as ResponseReader)
            26 -> GetVideoQuery.Programs.invoke(p1 as ResponseReader)
            // This nested object is read by VideoFieldParser with index 4, not by a case of this
            // class.
            27 -> (p1 as FieldReader).readObject(VideoFieldParser(4)) as GetVideoQuery.Rating
            // Past this case, every index other than 0 to 28 reaches the else branch, which reads
            // a GetVideoQuery.ImageMedium through VideoFieldParser with index 6.
            28 -> GetVideoQuery.Track.invoke(p1 as ResponseReader)
            else -> (p1 as FieldReader).readObject(VideoFieldParser(6)) as GetVideoQuery.ImageMedium
        }
    }
}
