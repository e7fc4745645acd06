package nl.raltalin.kijk.api.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of the SSO user-profile call.
 */
data class UserProfileResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("date_of_birth") val dateOfBirth: String?,
    @SerializedName("phone_number") val phoneNumber: String?
)
