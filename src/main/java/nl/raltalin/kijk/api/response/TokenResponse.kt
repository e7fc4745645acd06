package nl.raltalin.kijk.api.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of the SSO token call; expiresIn is in seconds.
 */
data class TokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("id_token") val idToken: String?,
    @SerializedName("expires_in") val expiresIn: Long
)
