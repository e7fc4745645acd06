package nl.raltalin.kijk.api.http.sso

import com.google.gson.annotations.SerializedName
import nl.raltalin.kijk.api.response.UserProfileResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The sign-in service's REST calls (OAuth2): tokens for an authorisation code (with its PKCE
 * verifier) or a refresh token, and the signed-in viewer's profile.
 */
interface SSOService {

    @FormUrlEncoded
    @POST("oauth2/token")
    suspend fun getToken(
        @Field("grant_type") grantType: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code_verifier") codeVerifier: String
    ): Response<TokenResponse>

    @FormUrlEncoded
    @POST("oauth2/token")
    suspend fun refreshToken(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String
    ): Response<TokenResponse>

    @GET("oauth2/userinfo")
    suspend fun getUserProfile(): Response<UserProfileResponse>

    /** The tokens of a sign-in; expiresIn in seconds. */
    class TokenResponse(
        @SerializedName("access_token") val accessToken: String?,
        @SerializedName("refresh_token") val refreshToken: String?,
        @SerializedName("id_token") val idToken: String?,
        @SerializedName("expires_in") val expiresIn: Long
    )
}
