/*
 * Image entry that Gson fills from the url, title, label and type keys; @Parcelize lets it be
 * passed between screens in a Bundle.
 */
package nl.raltalin.kijk.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageMediaModel(
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("label")
    val label: String,
    @SerializedName("type")
    val type: String,
) : Parcelable
