/*
 * Turns Apollo response readers into the home overview's section models, choosing the branch by
 * the kind fixed at construction. Each call casts its untyped argument to the reader that branch
 * expects: a list item reader for 22, 26 and the promotion branch, and a plain reader for 23 and
 * 24. A mismatched argument therefore throws ClassCastException. Nested lists and objects are read
 * by fresh ResponseMapper and ResponseMapper2 instances.
 */
package app.media

import app.type.MediaType2
import app.type.ProgramType2
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads the parts of the home overview's sections that ResponseMapper hands on by [kind]: 22 a
 * collection's programs, 23 its hero image, 24 its logo image, 26 a highlighted section's images,
 * 28 a promotion collection's promotions. The parts inside a program go back to ResponseMapper
 * (9 series, 13 to 18 the lists), those inside a promotion to ResponseMapper2 (5 images, 6 program).
 */
class SectionResponseMapper(val kind: Int) : (Any?) -> Any? {
    /**
     * Every kind other than 22, 23, 24 and 26 lands in the promotion branch, so kind 25 would also
     * read a promotion.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        22 -> (value as ResponseReader.ListItemReader).readObject<media.Program> { program(it) }
        // Field 0 is required, because a null there makes !! throw NullPointerException, while
        // field 1 may be null.
        23 -> (value as ResponseReader).let { HeroImage(it.readString(HeroImage.FIELDS[0])!!, it.readString(HeroImage.FIELDS[1])) }
        24 -> (value as ResponseReader).let { LogoImage(it.readString(LogoImage.FIELDS[0])!!, it.readString(LogoImage.FIELDS[1])) }
        // A null media-type string skips safeValueOf and leaves the type null.
        26 -> (value as ResponseReader.ListItemReader).readObject<ImageMedium3> { reader ->
            val fields = ImageMedium3.FIELDS
            ImageMedium3(reader.readString(fields[0])!!, reader.readString(fields[1]), reader.readString(fields[2]),
                reader.readString(fields[3])?.let { MediaType2.safeValueOf(it) })
        }
        else -> (value as ResponseReader.ListItemReader).readObject<Promotion> { reader ->
            val fields = Promotion.FIELDS
            // Only field 0 is required, and the list and object casts rely on ResponseMapper2
            // returning those shapes.
            Promotion(reader.readString(fields[0])!!, reader.readString(fields[1]), reader.readString(fields[2]),
                reader.readString(fields[3]), reader.readList(fields[4], ResponseMapper2(5)) as List<Image?>?,
                reader.readObject<Any>(fields[5]) { ResponseMapper2(6).invoke(it) } as Program?)
        }
    }

    /**
     * Passes 29 fields, indices 0 to 28, by position, so FIELDS and the constructor's parameter
     * order must stay aligned; only field 0 is non-null.
     */
    private fun program(reader: ResponseReader): media.Program {
        val fields = media.Program.FIELDS
        return media.Program(
            reader.readString(fields[0])!!, reader.readString(fields[1]), reader.readString(fields[2]),
            reader.readString(fields[3]), reader.readString(fields[4]),
            reader.readString(fields[5])?.let { ProgramType2.safeValueOf(it) }, reader.readDouble(fields[6]),
            reader.readString(fields[7]), reader.readString(fields[8]), reader.readDouble(fields[9]),
            reader.readString(fields[10]), reader.readString(fields[11]), reader.readString(fields[12]),
            reader.readString(fields[13]), reader.readString(fields[14]), reader.readInt(fields[15]),
            reader.readInt(fields[16]), reader.readDouble(fields[17]), reader.readInt(fields[18]),
            reader.readString(fields[19]), reader.readDouble(fields[20]),
            reader.readObject(fields[21], ResponseMapper<Series3>(9)),
            reader.readCustomType<Any>(fields[22] as ResponseField.CustomTypeField),
            reader.readList(fields[23], ResponseMapper<ImageMedium>(13)),
            reader.readList(fields[24], ResponseMapper<Medium>(14)),
            reader.readList(fields[25], ResponseMapper<SeriesTvSeason2>(15)),
            reader.readList(fields[26], ResponseMapper<Source2>(16)),
            reader.readList(fields[27], ResponseMapper<Track2>(17)),
            reader.readList(fields[28], ResponseMapper<Rating3>(18))
        )
    }
}
