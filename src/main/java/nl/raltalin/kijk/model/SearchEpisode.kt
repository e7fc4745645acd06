/*
 * Holds one episode search result and turns it into an Android Parcel and back. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order, because the parcel stores no
 * field names. Nullable numbers, the boolean, the image list and the media type each get an int
 * flag first, 1 for present and 0 for null. Strings and dates use the parcel's own null handling.
 * getEditorialImage picks one image URL and type from imageMedia for display.
 */
package nl.raltalin.kijk.model

import android.os.Parcel
import android.os.Parcelable
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import java.util.Date

data class SearchEpisode(
    val title: String?,
    val guid: String?,
    val formatData: FormatData,
    val tvSeasonEpisodeNumber: Int?,
    val tvSeasonId: String?,
    val seasonNumber: Int?,
    val publicationDateTime: String?,
    val airedDateTime: String?,
    val epgDate: Date?,
    val duration: Double?,
    val progress: Double?,
    val availabilityState: Boolean?,
    val imageMedia: ArrayList<EditorialImageMedium>?,
    val expirationDate: Long?,
    val type: CustomMediaType?,
    val availabilityData: String?,
    val updated: Date?,
    val metadata: Map<String, String>
) : Parcelable {
    // Uses the last "editorial_landscape" image, falling back to the first image.
    fun getEditorialImage(): kotlin.Pair<String, CustomImageMediaType> {
        // With a null or empty list both values stay null, so the result is ("", INVALID).
        var url = imageMedia?.firstOrNull()?.url
        var type = imageMedia?.firstOrNull()?.type
        // Every item is checked, so with labels [thumb, editorial_landscape, editorial_landscape]
        // the third image wins.
        imageMedia?.forEach { medium ->
            if (medium.label == "editorial_landscape") {
                url = medium.url
                type = medium.type
            }
        }
        return Pair(url ?: "", type ?: CustomImageMediaType.INVALID)
    }

    /**
     * If the order here changes, createFromParcel must change the same way, or every later read
     * lands on the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(title)
            writeString(guid)
            // Written with no presence flag, since formatData cannot be null, and read back
            // through parcelableCreator.
            formatData.writeToParcel(parcel, flags)
            // For example, 5 is written as 1 then 5, and null as a single 0.
            tvSeasonEpisodeNumber?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(tvSeasonId)
            seasonNumber?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(publicationDateTime)
            writeString(airedDateTime)
            writeSerializable(epgDate)
            duration?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            progress?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
            availabilityState?.let {
                writeInt(1)
                // After the flag, true is written as 1 and false as 0. The reader treats any
                // nonzero value as true.
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            // Layout is flag, item count, then each image as written by its own writeToParcel.
            imageMedia?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { item -> item.writeToParcel(parcel, flags) }
            } ?: writeInt(0)
            expirationDate?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            // The enum writes itself, and the reader uses CustomMediaType.CREATOR to read it back.
            type?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)
            writeString(availabilityData)
            writeSerializable(updated)
            // The map is written as its size, then one key and value string pair per entry, in
            // iteration order.
            writeInt(metadata.size)
            metadata.forEach { meta ->
                writeString(meta.key)
                writeString(meta.value)
            }
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchEpisode> {
        /**
         * Each flag that is read decides whether the value after it is read at all. A 0 flag
         * consumes only that int.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SearchEpisode(
                title = readString(),
                guid = readString(),
                formatData = kotlinx.parcelize.parcelableCreator<FormatData>().createFromParcel(parcel),
                tvSeasonEpisodeNumber = if (readInt() == 0) null else readInt(),
                tvSeasonId = readString(),
                seasonNumber = if (readInt() == 0) null else readInt(),
                publicationDateTime = readString(),
                airedDateTime = readString(),
                epgDate = readSerializable() as Date?,
                duration = if (readInt() == 0) null else readDouble(),
                progress = if (readInt() == 0) null else readDouble(),
                availabilityState = if (readInt() == 0) null else readInt() != 0,
                imageMedia = if (readInt() == 0) null else {
                    // Items are rebuilt in the order they were written, so the list keeps the
                    // sender's order.
                    val list = arrayListOf<EditorialImageMedium>()
                    val size = readInt()
                    for (i in 0 until size) {
                        list.add(kotlinx.parcelize.parcelableCreator<EditorialImageMedium>().createFromParcel(parcel))
                    }
                    list
                },
                expirationDate = if (readInt() == 0) null else readLong(),
                type = if (readInt() == 0) null else CustomMediaType.CREATOR.createFromParcel(parcel),
                availabilityData = readString(),
                updated = readSerializable() as Date?,
                metadata = mutableMapOf<String, String>().apply {
                    // Reads the count, then that many key and value pairs, and asserts that each
                    // string is non-null.
                    repeat(readInt()) { put(readString()!!, readString()!!) }
                },
            )
        }

        override fun newArray(size: Int): Array<SearchEpisode?> {
            return arrayOfNulls(size)
        }
    }
}
