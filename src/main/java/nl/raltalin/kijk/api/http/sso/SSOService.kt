/*
 * Declares the OAuth2 calls as Retrofit suspend functions returning Response, so HTTP errors
 * arrive as unsuccessful responses instead of exceptions.
 */
package nl.raltalin.kijk.api.http.sso

import nl.raltalin.kijk.api.response.TokenResponse
import nl.raltalin.kijk.api.response.UserProfileResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit calls to the SSO host: token exchange, token refresh and the user profile.
 */
interface SSOService {
    /**
     * Sends a form-encoded POST of an authorization code with its PKCE code_verifier; the caller
     * supplies the grant_type value.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    suspend fun getToken(
        @Field("grant_type") grantType: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code_verifier") codeVerifier: String
    ): Response<TokenResponse>

    /**
     * Uses the same token endpoint with the refresh_token grant fields.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    suspend fun refreshToken(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String
    ): Response<TokenResponse>

    /**
     * The call itself carries no credentials or parameters.
     */
    @GET("oauth2/userinfo")
    suspend fun getUserProfile(): Response<UserProfileResponse>
}
