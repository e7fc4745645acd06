/*
 * Mirrors the generated media type as a Parcelable enum of live, on-demand and unknown values, so
 * it can pass through Android Parcels by constant name.
 */
package nl.raltalin.kijk.common.enums

import android.os.Parcel
import android.os.Parcelable
import nl.raltalin.kijk.graphql.type.MediaType

enum class CustomMediaType(val rawValue: String) : Parcelable {
    LIVE(rawValue = "LIVE"),
    VOD(rawValue = "VOD"),
    UNKNOWN__(rawValue = "UNKNOWN__");

    companion object {
        fun fromMediaType(mediaType: MediaType?): CustomMediaType? {
            // A null input gives null, and a raw value with no matching constant makes valueOf
            // throw IllegalArgumentException.
            return mediaType?.rawValue?.let { valueOf(it) }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomMediaType> {
            override fun createFromParcel(parcel: Parcel): CustomMediaType {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CustomMediaType?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
