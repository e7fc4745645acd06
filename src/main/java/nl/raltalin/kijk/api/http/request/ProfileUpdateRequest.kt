/*
 * Holds the profile fields sent in an update request, with Gson writing each property under its
 * snake_case JSON key.
 */
package nl.raltalin.kijk.api.http.request

import com.google.gson.annotations.SerializedName

data class ProfileUpdateRequest(
    @SerializedName("first_name") private var firstName: String,
    @SerializedName("last_name") private var lastName: String,
    @SerializedName("phone_number") private var phoneNumber: String,
    @SerializedName("date_of_birth") private var dateOfBirth: String,
    @SerializedName("gender") private var gender: String
)
