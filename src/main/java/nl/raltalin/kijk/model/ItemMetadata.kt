/*
 * Holds seven optional tracking values of an all-series item. Gson maps them to JSON keys through
 * SerializedName, and they travel through a Parcel. A Parcel is read back by position, so
 * createFromParcel must read in the same order, with the matching calls, as writeToParcel writes.
 */
package nl.raltalin.kijk.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Tracking metadata of an all-series item, read by the programme screens' page-view events.
 * SeriesModel reads it from a parcel through CREATOR.
 */
data class ItemMetadata(
    @SerializedName("media_program_name")
    val programName: String?,
    @SerializedName("c_sko_pr")
    val skoPr: String?,
    @SerializedName("media_name")
    val mediaName: String?,
    @SerializedName("media_program_season")
    val programSeason: Int?,
    @SerializedName("media_program_episodenumber")
    val episodeNumber: Int?,
    @SerializedName("media_id")
    val mediaId: String?,
    @SerializedName("media_videotype")
    val videoType: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(programName)
        parcel.writeString(skoPr)
        parcel.writeString(mediaName)
        // writeValue keeps a null Int, which writeInt cannot hold.
        parcel.writeValue(programSeason)
        parcel.writeValue(episodeNumber)
        parcel.writeString(mediaId)
        parcel.writeString(videoType)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemMetadata> {
            // For example, a programSeason of 3 written by writeValue comes back as Int 3, and
            // null stays null.
            override fun createFromParcel(parcel: Parcel) = ItemMetadata(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<ItemMetadata?> = arrayOfNulls(size)
        }
    }
}
