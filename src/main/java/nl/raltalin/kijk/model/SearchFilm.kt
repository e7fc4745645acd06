/*
 * Holds one film search result and moves it through an Android Parcel. Both writeToParcel and
 * CREATOR.createFromParcel use this fixed order: id, guid, title, genre, image list, availability
 * state, expiration, availability date, update date, metadata. The image list, the boolean and the
 * long each carry a leading 1 or 0 presence int. Strings and the Date use the parcel's own null
 * handling. getEditorialImage chooses the picture shown for the film.
 */
package nl.raltalin.kijk.model

import android.os.Parcel
import android.os.Parcelable
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import java.util.Date

data class SearchFilm(
    val id: String?,
    val guid: String?,
    val title: String?,
    val genre: String?,
    val imageMedia: ArrayList<EditorialImageMedium>?,
    val availabilityState: Boolean?,
    val expirationDate: Long?,
    val availabilityDate: String?,
    val updated: Date?,
    val metadata: Map<String, String>
) : Parcelable {
    // Uses the last "editorial_portrait" image, falling back to the first image.
    fun getEditorialImage(): kotlin.Pair<String, CustomImageMediaType> {
        // A null or empty list leaves both values null, so the result is ("", INVALID).
        var url = imageMedia?.firstOrNull()?.url
        var type = imageMedia?.firstOrNull()?.type
        // With labels [thumb, editorial_portrait], the second image's URL and type are returned.
        imageMedia?.forEach { medium ->
            if (medium.label == "editorial_portrait") {
                url = medium.url
                type = medium.type
            }
        }
        return Pair(url ?: "", type ?: CustomImageMediaType.INVALID)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(guid)
            writeString(title)
            writeString(genre)
            // Layout is flag, item count, then each image written by itself. The reader loops over
            // that count.
            imageMedia?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { item -> item.writeToParcel(parcel, flags) }
            } ?: writeInt(0)
            availabilityState?.let {
                writeInt(1)
                // The boolean is stored as 1 or 0 after its presence flag.
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            expirationDate?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeString(availabilityDate)
            writeSerializable(updated)
            // Metadata is its size followed by key and value strings, and the reader rebuilds it
            // into a new mutable map.
            writeInt(metadata.size)
            metadata.forEach { meta ->
                writeString(meta.key)
                writeString(meta.value)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchFilm> {
        /**
         * Reads in exactly the order writeToParcel wrote. A 0 flag means no value follows it.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SearchFilm(
                id = readString(),
                guid = readString(),
                title = readString(),
                genre = readString(),
                imageMedia = if (readInt() == 0) null else {
                    val list = arrayListOf<EditorialImageMedium>()
                    val size = readInt()
                    for (i in 0 until size) {
                        list.add(kotlinx.parcelize.parcelableCreator<EditorialImageMedium>().createFromParcel(parcel))
                    }
                    list
                },
                availabilityState = if (readInt() == 0) null else readInt() != 0,
                expirationDate = if (readInt() == 0) null else readLong(),
                availabilityDate = readString(),
                updated = readSerializable() as Date?,
                metadata = mutableMapOf<String, String>().apply {
                    repeat(readInt()) { put(readString()!!, readString()!!) }
                }
            )
        }

        override fun newArray(size: Int): Array<SearchFilm?> {
            return arrayOfNulls(size)
        }
    }
}
