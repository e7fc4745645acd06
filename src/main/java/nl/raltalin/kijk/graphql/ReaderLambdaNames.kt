package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseReader

// The reader lambda GetProgramsByDateQuery names differently: the selector class of this package
// that holds the same branches.
typealias ProgramsReaderLambda = ProgramFieldParser

// The reader lambdas build GetProgramsByDateQuery's objects with invoke; the query names it fromReader.
operator fun GetProgramsByDateQuery.ProgramsByDate.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.Item.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.ImageMedium.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.SeriesTvSeason.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.Series.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.Medium.Companion.invoke(reader: ResponseReader) = fromReader(reader)

/**
 * Reads the programsByDate list of GetProgramsByDateQuery (selector 28, as in FormatProfileMapper,
 * which holds the same branch but waits on GetFormatOverviewQuery).
 */
class SharedReaderLambda(private val selector: Int) : (ResponseReader.ListItemReader) -> Any {
    override fun invoke(item: ResponseReader.ListItemReader): Any =
        item.readObject { reader -> GetProgramsByDateQuery.ProgramsByDate.fromReader(reader) }
}

// FilmFormatMapper builds these with invoke; their classes name it map.
operator fun GetFormatClipsQuery.Clips.Fragments.Companion.invoke(reader: ResponseReader) = map(reader)
operator fun GetFormatEpisodesQuery.Item.Companion.invoke(reader: ResponseReader) = map(reader)
operator fun GetFormatEpisodesQuery.ImageMedium.Companion.invoke(reader: ResponseReader) = map(reader)
operator fun GetFormatEpisodesQuery.Medium.Companion.invoke(reader: ResponseReader) = map(reader)
operator fun GetFormatEpisodesQuery.Rating.Companion.invoke(reader: ResponseReader) = map(reader)

private typealias FilmFormatMapperClass = FilmFormatMapper

/** GetFormatDetailsQuery names the type the reader lambda gives. */
@Suppress("UNCHECKED_CAST")
fun <T> FilmFormatMapper(selector: Int): (Any?) -> T = FilmFormatMapperClass(selector) as (Any?) -> T
