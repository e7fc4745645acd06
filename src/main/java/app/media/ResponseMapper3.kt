/*
 * Builds the response models of the editorial overview results, choosing the model by kind. Kinds
 * that cast input to Q.a_2 only pass a fresh ResponseMapper3 of another kind to its a method and
 * cast the result: for example 9 to 6, 10 to 8, 18 to 20 and 28 to the else branch. The other
 * kinds read their model's FIELDS by index and call its constructor. Nested objects and lists get
 * a new mapper per call, so reading an Overview chains kind 1 to 3, 3 to 4, and 4 to 2. Kind 25
 * and the else branch pass nested reads to ProgramFieldReaders and PromotionFieldReaders instead.
 */
package app.media

import nl.raltalin.kijk.graphql.fragment.FragmentParser
import type.AvailabilityState
import type.ImageMediaType
import type.ProgramType

/** Response reader callback; [kind] selects the model that is read. */
class ResponseMapper3(val kind: Int) : (Any?) -> Any? {
    /**
     * A kind outside 0 to 28, negatives included, falls into the else branch and builds a
     * Promotion2. An input of the wrong type for its kind throws ClassCastException at the first
     * cast.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val reader = input as Q.ResponseReader
                val fields = Promotion.FIELDS
                // The !! makes a null typename throw NullPointerException, as in every
                // object-building kind here. The other properties stay nullable.
                val typename = reader.i(fields[0])!!
                val title = reader.i(fields[1])
                val slug = reader.i(fields[2])
                val description = reader.i(fields[3])
                // Image media go through kind 18, which delegates to kind 20 and yields
                // ImageMedium6. The program comes back untyped and is cast to Program?.
                val imageMedia = reader.g(fields[4], ResponseMapper3(18))
                val program = reader.h(fields[5], ResponseMapper3(19)) as Program?
                Promotion(typename, title, slug, description, imageMedia, program)
            }
            1 -> {
                val reader = input as Q.ResponseReader
                val fields = Overview.FIELDS
                val typename = reader.i(fields[0])!!
                val slug = reader.i(fields[1])
                // Items go through kind 3, which delegates to kind 4 and casts to Item?, so the
                // Item branch below builds each item.
                val items = reader.g(fields[2], ResponseMapper3(3))
                Overview(typename, slug, items)
            }
            2 -> {
                val reader = input as Q.ResponseReader
                val fields = AsPromotionCollection2.FIELDS
                val typename = reader.i(fields[0])!!
                val title = reader.i(fields[1])
                val slug = reader.i(fields[2])
                val type = reader.i(fields[3])
                // Promotions go to FragmentParser(29), not to this class; kind 29 of this class
                // would instead build a Promotion2 through the else branch.
                val promotions = reader.g(fields[4], FragmentParser(29))
                AsPromotionCollection2(typename, title, slug, type, promotions)
            }
            3 -> (input as Q.a_2).a(ResponseMapper3(4)) as Item?
            4 -> {
                val reader = input as Q.ResponseReader
                val fields = Item.FIELDS
                val typename = reader.i(fields[0])!!
                val slug = reader.i(fields[1])
                val type = reader.i(fields[2])
                val title = reader.i(fields[3])
                // The collection part comes from kind 2 through reader.e and is cast to
                // AsPromotionCollection2?, so a null result leaves it null.
                val asPromotionCollection = reader.e(fields[4], ResponseMapper3(2)) as AsPromotionCollection2?
                Item(typename, slug, type, title, asPromotionCollection)
            }
            // Reads five fields with guid last at fields[4]. Series has no nested objects, so no
            // further mapper is created.
            5 -> {
                val reader = input as Q.ResponseReader
                val fields = Series.FIELDS
                val typename = reader.i(fields[0])!!
                val id = reader.i(fields[1])
                val title = reader.i(fields[2])
                val slug = reader.i(fields[3])
                val guid = reader.i(fields[4])
                Series(typename, id, title, slug, guid)
            }
            6 -> {
                val reader = input as Q.ResponseReader
                val fields = ImageMediumWithLabel6.FIELDS
                val typename = reader.i(fields[0])!!
                val url = reader.i(fields[1])
                val label = reader.i(fields[2])
                val rawType = reader.i(fields[3])
                // A null raw type skips ImageMediaType.safeValueOf and leaves type null; kinds 20
                // and 27 do the same.
                val type = rawType?.let { ImageMediaType.safeValueOf(it) }
                ImageMediumWithLabel6(typename, url, label, type)
            }
            7 -> {
                val reader = input as Q.ResponseReader
                val fields = SeriesTvSeason.FIELDS
                val typename = reader.i(fields[0])!!
                val id = reader.i(fields[1])
                val title = reader.i(fields[2])
                SeriesTvSeason(typename, id, title)
            }
            8 -> {
                val reader = input as Q.ResponseReader
                val fields = Medium3.FIELDS
                val typename = reader.i(fields[0])!!
                val airedDateTime = reader.i(fields[1])
                // The value at fields[2] is read before the date fields but passed first to
                // Medium3. Reads follow the FIELDS order while arguments follow the constructor
                // order.
                val available = reader.b(fields[2])
                val expirationDate = reader.i(fields[3])
                val availableDate = reader.i(fields[4])
                val rawAvailabilityState = reader.i(fields[5])
                val availabilityState = rawAvailabilityState?.let { AvailabilityState.safeValueOf(it) }
                Medium3(available, typename, airedDateTime, expirationDate, availableDate, availabilityState)
            }
            // Kinds 9 to 14 each delegate to an object kind for one nested list of the Program
            // branch: 9 to 6 for image media, 10 to 8 for media, 11 to 7 for seasons, 12 to 17 for
            // sources, 13 to 16 for thumbnails and 14 to 15 for ratings.
            9 -> (input as Q.a_2).a(ResponseMapper3(6)) as ImageMediumWithLabel6?
            10 -> (input as Q.a_2).a(ResponseMapper3(8)) as Medium3?
            11 -> (input as Q.a_2).a(ResponseMapper3(7)) as SeriesTvSeason?
            12 -> (input as Q.a_2).a(ResponseMapper3(17)) as Source2?
            13 -> (input as Q.a_2).a(ResponseMapper3(16)) as Thumbnail2?
            14 -> (input as Q.a_2).a(ResponseMapper3(15)) as Rating22?
            15 -> {
                val reader = input as Q.ResponseReader
                val fields = Rating22.FIELDS
                val typename = reader.i(fields[0])!!
                val rating = reader.i(fields[1])
                // Sub-ratings go through kind 21, which returns what Q.a_2.b yields without
                // building a model. The label is read after them at fields[3] but passed to the
                // constructor before them.
                val subRatings = reader.g(fields[2], ResponseMapper3(21))
                val label = reader.i(fields[3])
                Rating22(typename, rating, label, subRatings)
            }
            // Unlike the image media kinds, the thumbnail type keeps its raw value with no enum
            // conversion.
            16 -> {
                val reader = input as Q.ResponseReader
                val fields = Thumbnail2.FIELDS
                val typename = reader.i(fields[0])!!
                val id = reader.i(fields[1])
                val url = reader.i(fields[2])
                val label = reader.i(fields[3])
                val type = reader.i(fields[4])
                Thumbnail2(typename, id, url, label, type)
            }
            // Source2 holds only typename and file, and kind 12 delegates here.
            17 -> {
                val reader = input as Q.ResponseReader
                val fields = Source2.FIELDS
                val typename = reader.i(fields[0])!!
                val file = reader.i(fields[1])
                Source2(typename, file)
            }
            18 -> (input as Q.a_2).a(ResponseMapper3(20)) as ImageMedium6?
            19 -> {
                val reader = input as Q.ResponseReader
                val fields = Program.FIELDS
                val typename = reader.i(fields[0])!!
                val id = reader.i(fields[1])
                val guid = reader.i(fields[2])
                val slug = reader.i(fields[3])
                val title = reader.i(fields[4])
                val rawType = reader.i(fields[5])
                // ProgramType conversion runs only for a non-null raw type, as with the image
                // types.
                val type = rawType?.let { ProgramType.safeValueOf(it) }
                val sortTitle = reader.i(fields[6])
                val added = reader.i(fields[7])
                val duration = reader.d(fields[8])
                val displayGenre = reader.i(fields[9])
                val updated = reader.i(fields[10])
                val longDescription = reader.i(fields[11])
                val publicationDateTime = reader.i(fields[12])
                val seriesId = reader.i(fields[13])
                val seasonNumber = reader.f(fields[14])
                val seriesEpisodeNumber = reader.f(fields[15])
                val epgDate = reader.i(fields[16])
                val watchedProgress = reader.d(fields[17])
                // The metadata read on the next line casts fields[19] to z.CustomTypeField. It throws
                // ClassCastException if that entry is built as another type.
                val series = reader.h(fields[18], ResponseMapper3(5)) as Series?
                val metadata = reader.c(fields[19] as z.CustomTypeField)
                // Each list below uses one of kinds 9 to 14, which delegate in turn to the object
                // kinds 6, 8, 7, 17, 16 and 15.
                val imageMedia = reader.g(fields[20], ResponseMapper3(9))
                val media = reader.g(fields[21], ResponseMapper3(10))
                val seriesTvSeasons = reader.g(fields[22], ResponseMapper3(11))
                val sources = reader.g(fields[23], ResponseMapper3(12))
                val thumbnails = reader.g(fields[24], ResponseMapper3(13))
                val ratings = reader.g(fields[25], ResponseMapper3(14))
                Program(
                    typename, id, guid, slug, title, type, sortTitle, added, duration, displayGenre, updated,
                    longDescription, publicationDateTime, seriesId, seasonNumber, seriesEpisodeNumber, epgDate,
                    watchedProgress, series, metadata, imageMedia, media, seriesTvSeasons, sources, thumbnails, ratings
                )
            }
            // ImageMedium6 has no label, unlike ImageMediumWithLabel6 and ImageMediumWithLabel2
            // built by kinds 6 and 27.
            20 -> {
                val reader = input as Q.ResponseReader
                val fields = ImageMedium6.FIELDS
                val typename = reader.i(fields[0])!!
                val url = reader.i(fields[1])
                val rawType = reader.i(fields[2])
                val type = rawType?.let { ImageMediaType.safeValueOf(it) }
                ImageMedium6(typename, url, type)
            }
            // Returns the result of Q.a_2.b without building a model; of the kinds shown, only
            // kind 15 uses it, for sub-ratings.
            21 -> (input as Q.a_2).b()
            // Delegates to kind 25 and casts the result to Program2?.
            22 -> (input as Q.a_2).a(ResponseMapper3(25)) as Program2?
            23 -> {
                // Kinds 23 and 24 build HeroImage and LogoImage from typename and url only,
                // matching the heroImage and logoImage selections in the query text.
                val reader = input as Q.ResponseReader
                val fields = HeroImage.FIELDS
                val typename = reader.i(fields[0])!!
                val url = reader.i(fields[1])
                HeroImage(typename, url)
            }
            24 -> {
                val reader = input as Q.ResponseReader
                val fields = LogoImage.FIELDS
                val typename = reader.i(fields[0])!!
                val url = reader.i(fields[1])
                LogoImage(typename, url)
            }
            // Program2 has 29 fields, three more than Program: progress at 9,
            // tvSeasonEpisodeNumber at 18 and remainingTime at 20. Duration also moves to 6, so
            // indexes differ from kind 19 and cannot be copied across.
            25 -> {
                val reader = input as Q.ResponseReader
                val fields = Program2.FIELDS
                val typename = reader.i(fields[0])!!
                val id = reader.i(fields[1])
                val guid = reader.i(fields[2])
                val slug = reader.i(fields[3])
                val title = reader.i(fields[4])
                val rawType = reader.i(fields[5])
                val type = rawType?.let { ProgramType.safeValueOf(it) }
                val duration = reader.d(fields[6])
                val sortTitle = reader.i(fields[7])
                val added = reader.i(fields[8])
                val progress = reader.d(fields[9])
                val displayGenre = reader.i(fields[10])
                val updated = reader.i(fields[11])
                val longDescription = reader.i(fields[12])
                val publicationDateTime = reader.i(fields[13])
                val seriesId = reader.i(fields[14])
                val seasonNumber = reader.f(fields[15])
                val seriesEpisodeNumber = reader.f(fields[16])
                val watchedProgress = reader.d(fields[17])
                val tvSeasonEpisodeNumber = reader.f(fields[18])
                val epgDate = reader.i(fields[19])
                val remainingTime = reader.d(fields[20])
                // Nested reads here go to ProgramFieldReaders kinds 9 and 13 to 18 rather than to
                // this class.
                val series = reader.h(fields[21], ProgramFieldReaders(9)) as Series2?
                val metadata = reader.c(fields[22] as z.CustomTypeField)
                val imageMedia = reader.g(fields[23], ProgramFieldReaders(13))
                val media = reader.g(fields[24], ProgramFieldReaders(14))
                val seriesTvSeasons = reader.g(fields[25], ProgramFieldReaders(15))
                val sources = reader.g(fields[26], ProgramFieldReaders(16))
                val thumbnails = reader.g(fields[27], ProgramFieldReaders(17))
                val ratings = reader.g(fields[28], ProgramFieldReaders(18))
                // Here the argument order matches the read order, so a new field needs both its
                // FIELDS index and its constructor position kept in step.
                Program2(
                    typename, id, guid, slug, title, type, duration, sortTitle, added, progress, displayGenre,
                    updated, longDescription, publicationDateTime, seriesId, seasonNumber, seriesEpisodeNumber,
                    watchedProgress, tvSeasonEpisodeNumber, epgDate, remainingTime, series, metadata, imageMedia,
                    media, seriesTvSeasons, sources, thumbnails, ratings
                )
            }
            // Kinds 26 and 27 mirror kinds 9 and 6 but build ImageMediumWithLabel2.
            26 -> (input as Q.a_2).a(ResponseMapper3(27)) as ImageMediumWithLabel2?
            27 -> {
                val reader = input as Q.ResponseReader
                val fields = ImageMediumWithLabel2.FIELDS
                val typename = reader.i(fields[0])!!
                val url = reader.i(fields[1])
                val label = reader.i(fields[2])
                val rawType = reader.i(fields[3])
                val type = rawType?.let { ImageMediaType.safeValueOf(it) }
                ImageMediumWithLabel2(typename, url, label, type)
            }
            28 -> (input as Q.a_2).a(ResponseMapper3(29)) as Promotion2?
            else -> {
                val reader = input as Q.ResponseReader
                val fields = Promotion2.FIELDS
                val typename = reader.i(fields[0])!!
                val title = reader.i(fields[1])
                val slug = reader.i(fields[2])
                val description = reader.i(fields[3])
                val imageMedia = reader.g(fields[4], PromotionFieldReaders(5))
                val program = reader.h(fields[5], PromotionFieldReaders(6)) as Program3?
                Promotion2(typename, title, slug, description, imageMedia, program)
            }
        }
    }
}
