package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseReader

// The reader lambdas some queries name differently: the selector classes of this package that
// hold the same branches.
typealias ProgramsReaderLambda = ProgramFieldParser
typealias SharedReaderLambda = FormatProfileMapper

// The reader lambdas build GetProgramsByDateQuery's objects with invoke; the query names it fromReader.
operator fun GetProgramsByDateQuery.ProgramsByDate.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.Item.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.ImageMedium.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.SeriesTvSeason.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.Series.Companion.invoke(reader: ResponseReader) = fromReader(reader)
operator fun GetProgramsByDateQuery.Medium.Companion.invoke(reader: ResponseReader) = fromReader(reader)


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

// FormatProfileMapper builds GetGratisFilmsQuery's objects with invoke; the query names it read.
operator fun GetGratisFilmsQuery.Programs.Companion.invoke(reader: ResponseReader) = read(reader)
operator fun GetGratisFilmsQuery.Item.Companion.invoke(reader: ResponseReader) = read(reader)
operator fun GetGratisFilmsQuery.ImageMedium.Companion.invoke(reader: ResponseReader) = read(reader)
operator fun GetGratisFilmsQuery.Medium.Companion.invoke(reader: ResponseReader) = read(reader)
operator fun GetGratisFilmsQuery.Rating.Companion.invoke(reader: ResponseReader) = read(reader)

// SeasonBrandFilmMapper builds these with invoke and reads the season item's fields as FIELDS.
operator fun GetAvailableSeasonQuery.Programs.Companion.invoke(reader: ResponseReader) = map(reader)
val GetAvailableSeasonQuery.Item.Companion.FIELDS get() = RESPONSE_FIELDS
operator fun GetFilmDetailsQuery.Programs.Companion.invoke(reader: ResponseReader) = read(reader)
operator fun GetFilmDetailsQuery.Item.Companion.invoke(reader: ResponseReader) = read(reader)
operator fun GetFilmDetailsQuery.Rating.Companion.invoke(reader: ResponseReader) = read(reader)
