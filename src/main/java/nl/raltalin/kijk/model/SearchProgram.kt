/*
 * Holds one program search result and moves it through an Android Parcel. The write and read sides
 * agree on this order: id, slug, title, image list, update date, metadata. Both sides must change
 * together. Only the image list carries a 1 or 0 presence int. Strings and the Date use the
 * parcel's own null handling, and metadata is a count followed by key and value strings.
 */
package nl.raltalin.kijk.model

import android.os.Parcel
import android.os.Parcelable
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import java.util.Date

data class SearchProgram(
    val id: String?,
    val slug: String?,
    val title: String?,
    val imageMedia: ArrayList<EditorialImageMedium>?,
    val updated: Date?,
    val metadata: Map<String, String>
) : Parcelable {
    // Uses the last "editorial_portrait" image, falling back to the first image.
    fun getEditorialImage(): kotlin.Pair<String, CustomImageMediaType> {
        // A null or empty list leaves both values null, giving ("", INVALID).
        var url = imageMedia?.firstOrNull()?.url
        var type = imageMedia?.firstOrNull()?.type
        // With labels [thumb, editorial_portrait], the second image is used.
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
            writeString(slug)
            writeString(title)
            // Layout is flag, size, then each image written by its own writeToParcel.
            imageMedia?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { item -> item.writeToParcel(parcel, flags) }
            } ?: writeInt(0)
            writeSerializable(updated)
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

    companion object CREATOR : Parcelable.Creator<SearchProgram> {
        /**
         * Each read must match the write order above. The image flag decides whether a count and
         * items follow.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            SearchProgram(
                id = readString(),
                slug = readString(),
                title = readString(),
                imageMedia = if (readInt() == 0) null else {
                    val list = arrayListOf<EditorialImageMedium>()
                    val size = readInt()
                    for (i in 0 until size) {
                        list.add(kotlinx.parcelize.parcelableCreator<EditorialImageMedium>().createFromParcel(parcel))
                    }
                    list
                },
                updated = readSerializable() as Date?,
                metadata = mutableMapOf<String, String>().apply {
                    // Reads the pair count, then that many key and value strings into a new
                    // mutable map.
                    repeat(readInt()) { put(readString()!!, readString()!!) }
                }
            )
        }

        override fun newArray(size: Int): Array<SearchProgram?> {
            return arrayOfNulls(size)
        }
    }
}
