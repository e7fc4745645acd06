package app.media

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

// The name ResponseMapper gives the detail reader: its kinds 2 source, 4 season, 8 and 9 (rating
// strings) are ResponseMapper2's.
typealias DetailResponseMapper = ResponseMapper2

// The short names ResponseMapper3 calls Apollo 2's readers by (as in nl.raltalin.kijk.graphql).
fun ResponseReader.i(field: ResponseField): String? = readString(field)
fun ResponseReader.f(field: ResponseField): Int? = readInt(field)
fun ResponseReader.d(field: ResponseField): Double? = readDouble(field)
fun ResponseReader.b(field: ResponseField): Boolean? = readBoolean(field)
fun <T : Any> ResponseReader.c(field: ResponseField.CustomTypeField): T? = readCustomType(field)
@Suppress("UNCHECKED_CAST")
fun <T> ResponseReader.h(field: ResponseField, block: (ResponseReader) -> T): T? = readObject<Any>(field) { block(it) as Any } as T?
@Suppress("UNCHECKED_CAST")
fun <T> ResponseReader.g(field: ResponseField, block: (ResponseReader.ListItemReader) -> T): List<T?>? = readList<Any>(field) { block(it) as Any } as List<T?>?
@Suppress("UNCHECKED_CAST")
fun <T> ResponseReader.e(field: ResponseField, block: (ResponseReader) -> T): T? = readFragment<Any>(field) { block(it) as Any } as T?
@Suppress("UNCHECKED_CAST")
fun <T> ResponseReader.ListItemReader.a(block: (ResponseReader) -> T): T = readObject<Any> { block(it) as Any } as T
fun ResponseReader.ListItemReader.b(): String = readString()

// Models the readers name after the reader case that builds them (ResponseMapper 22, 25, 26, 28 and
// ResponseMapper2 4, 7 build these shapes; the Program readers cast their lists to them).
typealias Series2 = Series
typealias Rating3 = media.Rating
typealias RatingDetail = media.Rating1
typealias Season = SeriesTvSeason1
typealias Tag = ImageMedium2
typealias PlayReadyLicenseAcquisitionUrl = SeriesTvSeason1
typealias Image = ImageMedium1

// The readers of this package are untyped functions ((Any?) -> Any? and (Any) -> Any); these hand them
// to Apollo's typed list and object reads.
@Suppress("UNCHECKED_CAST")
fun <T> ResponseReader.readList(field: ResponseField, mapper: (Any?) -> T): List<T?>? =
    readList<Any>(field) { mapper(it) as Any } as List<T?>?

@Suppress("UNCHECKED_CAST")
fun <T> ResponseReader.ListItemReader.readObject(mapper: (Any) -> Any): T = readObject<Any> { mapper(it) } as T

@Suppress("UNCHECKED_CAST")
fun <T> ResponseReader.readObject(field: ResponseField, mapper: (Any?) -> Any?): T? =
    readObject<Any>(field) { mapper(it) as Any } as T?

typealias EditorialRowsData = GetEditorialRowsQuery.Data

/** The hero image of the editorial rows' collections, the shape of the home overview's. */
typealias HeroImage2 = HeroImage
