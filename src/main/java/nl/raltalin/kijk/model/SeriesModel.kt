/*
 * Holds one series entry decoded from JSON by Gson field names and passes it between Android
 * components as a Parcelable. writeToParcel and the CREATOR companion's createFromParcel are a
 * pair: the reader takes values in exactly the order the writer emits them, so adding, removing or
 * reordering a field means changing both. Nullable data is framed in three ways: displayGenre uses
 * the parcel's null-string support, the image list is preceded by its count, and metadata by a 0/1
 * presence flag.
 */
package nl.raltalin.kijk.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * trackingIndex is the only mutable property and it takes part in equals and hashCode, so changing
 * it on an instance held in a hash set or used as a map key makes that entry unfindable.
 */
data class SeriesModel(
    @SerializedName("guid")
    val guid: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("slug")
    val slug: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("sortTitle")
    val sortTitle: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("displayGenre")
    val displayGenre: String?,
    @SerializedName("imageMedia")
    val imageMedia: List<ImageMediaModel>,
    @SerializedName("isHeaderItem")
    val isHeaderItem: Boolean,
    @SerializedName("metadata")
    val metadata: ItemMetadata?,
    @SerializedName("headerItemTitle")
    val headerItemTitle: String,
    var trackingIndex: Int,
) : Parcelable {

    /**
     * Checks all twelve properties, trackingIndex included; imageMedia uses list equality, so the
     * same images in a different order make two series unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeriesModel) return false

        if (guid != other.guid) return false
        if (id != other.id) return false
        if (slug != other.slug) return false
        if (title != other.title) return false
        if (sortTitle != other.sortTitle) return false
        if (type != other.type) return false
        if (displayGenre != other.displayGenre) return false
        if (imageMedia != other.imageMedia) return false
        if (isHeaderItem != other.isHeaderItem) return false
        if (metadata != other.metadata) return false
        if (headerItemTitle != other.headerItemTitle) return false
        if (trackingIndex != other.trackingIndex) return false

        return true
    }

    /**
     * Combines the same twelve properties as equals with multiplier 31; a null displayGenre or
     * metadata contributes 0 at its step.
     */
    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + sortTitle.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (displayGenre?.hashCode() ?: 0)
        result = 31 * result + imageMedia.hashCode()
        result = 31 * result + isHeaderItem.hashCode()
        result = 31 * result + (metadata?.hashCode() ?: 0)
        result = 31 * result + headerItemTitle.hashCode()
        result = 31 * result + trackingIndex.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<SeriesModel> {
        /**
         * The non-null strings are read with !!, so a parcel lacking one throws
         * NullPointerException instead of building a partial series.
         */
        override fun createFromParcel(parcel: Parcel): SeriesModel {
            val guid = parcel.readString()!!
            val id = parcel.readString()!!
            val slug = parcel.readString()!!
            val title = parcel.readString()!!
            val sortTitle = parcel.readString()!!
            val type = parcel.readString()!!
            val displayGenre = parcel.readString()
            // The image count comes first, then that many images; a count of 0 gives an empty
            // list.
            val imageMediaSize = parcel.readInt()
            val imageMedia = mutableListOf<ImageMediaModel>()
            for (i in 0 until imageMediaSize) {
                imageMedia.add(kotlinx.parcelize.parcelableCreator<ImageMediaModel>().createFromParcel(parcel))
            }
            val isHeaderItem = parcel.readInt() != 0
            // Metadata bytes follow only when this flag is nonzero, matching the 0/1 written in
            // writeToParcel.
            val hasMetaData = parcel.readInt() != 0
            val metadata = if (hasMetaData) {
                ItemMetadata.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val headerItemTitle = parcel.readString()!!
            val trackingIndex = parcel.readInt()

            return SeriesModel(guid, id, slug, title, sortTitle, type, displayGenre, imageMedia, isHeaderItem, metadata, headerItemTitle, trackingIndex)
        }

        override fun newArray(size: Int): Array<SeriesModel?> {
            return Array(size) { null }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(id)
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeString(sortTitle)
        parcel.writeString(type)
        parcel.writeString(displayGenre)
        parcel.writeInt(imageMedia.size)
        for (image in imageMedia) {
            image.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isHeaderItem) 1 else 0)
        if (metadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            metadata.writeToParcel(parcel, flags)
        }
        parcel.writeString(headerItemTitle)
        parcel.writeInt(trackingIndex)
    }

    override fun describeContents(): Int {
        return 0
    }
}
