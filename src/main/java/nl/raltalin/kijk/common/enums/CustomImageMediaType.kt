/*
 * Maps image media type values from two generated API types and from raw strings onto one
 * Parcelable enum. It writes each constant into an Android Parcel by name and reads it back the
 * same way.
 */
package nl.raltalin.kijk.common.enums

import android.os.Parcel
import android.os.Parcelable
import mediatypes.MediaType2
import nl.raltalin.kijk.graphql.type.ImageMediaType

enum class CustomImageMediaType(val rawValue: String) : Parcelable {
    CLOUDINARY(rawValue = "CLOUDINARY"),
    REMOTE(rawValue = "REMOTE"),
    INVALID(rawValue = "INVALID"),
    UNKNOWN__(rawValue = "UNKNOWN__");

    companion object {
        /**
         * Unlike the other converters, a null or unmatched string gives UNKNOWN__ instead of
         * throwing, so both "GIF" and null return UNKNOWN__.
         */
        fun fromRawValue(rawValue: String?): CustomImageMediaType =
            values().find { it.rawValue == rawValue } ?: UNKNOWN__

        fun fromImageMediaType(imageMediaType: ImageMediaType?): CustomImageMediaType? {
            // A null input gives null, and a raw value that names no constant makes valueOf throw
            // IllegalArgumentException.
            return imageMediaType?.rawValue?.let { valueOf(it) }
        }

        fun fromGeneratedType(imageMediaType: MediaType2?): CustomImageMediaType? {
            return imageMediaType?.rawValue?.let { valueOf(it) }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomImageMediaType> {
            override fun createFromParcel(parcel: Parcel): CustomImageMediaType {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CustomImageMediaType?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
