/*
 * Keeps the signed-in user's tokens and profile in securePreferences as one User record, and that
 * record is the only state between calls. fetchToken exchanges an authorization code and code
 * verifier for tokens and saves a new User. refreshToken renews those tokens with the stored
 * refresh token. refreshProfile and updateProfile copy profile fields onto the stored user. Each
 * call loads the record, changes it and saves it back. The profile methods change nothing until a
 * token fetch has saved a user.
 */
package nl.raltalin.kijk.manager

import androidx.lifecycle.LifecycleObserver
import logging.LoggerHolder
import nl.raltalin.kijk.api.http.sso.SSOHttpApi
import nl.raltalin.kijk.api.response.UserProfileResponse
import nl.raltalin.kijk.model.User
import nl.raltalin.kijk.util.SecurePreferences

open class AccountManager(private val ssoApi: SSOHttpApi, val sessionManager: SessionManager, val securePreferences: SecurePreferences) :
    LifecycleObserver {



    suspend fun fetchToken(grantType: String, code: String, codeVerifier: String): Boolean {
        return try {
            // The redirect URI is fixed here; if service is null, tokenResponse is null and the
            // method returns false without saving anything.
            val tokenResponse = ssoApi.service?.getToken(grantType, code, "kijk-app://authorization", codeVerifier)
            tokenResponse?.body()?.apply {
                val user = User(
                    accessToken = accessToken,
                    refreshToken =  refreshToken,
                    idToken = idToken,
                    expiresIn = System.currentTimeMillis() + expiresIn * 1000
                )

                securePreferences.saveUser(user)
            }

            // Success means only that a body was present and saved; the HTTP status code itself is
            // not checked.
            tokenResponse?.body() != null
        } catch (ex: Exception) {
            LoggerHolder.e(ex)
            false
        }
    }

    suspend fun refreshToken(): Boolean {
        val user = securePreferences.loadUser()
        // Without a refresh token, the stored user is removed so later loads see no session.
        if(user?.refreshToken == null) {
            securePreferences.clearUser()
            return false
        }

        var success = false
        // This call has no try/catch, so exceptions from the request reach the caller.
        val tokenResponse = ssoApi.service?.refreshToken("refresh_token", user.refreshToken!!)
        // A null service or a failed response clears the user; a successful response with no body
        // leaves the user stored but still returns false.
        if(tokenResponse != null && tokenResponse.isSuccessful) {
            tokenResponse.body()?.apply {
                user.accessToken = accessToken
                user.refreshToken = refreshToken
                user.expiresIn = System.currentTimeMillis() + expiresIn * 1000
                user.idToken = idToken
                securePreferences.saveUser(user)
                success = true
            }
        } else {
            securePreferences.clearUser()
        }
        return success
    }

    suspend fun refreshProfile(): User? {
        return try {
            val userProfileResponse = ssoApi.service?.getUserProfile()
            // The profile is merged before loadUser, so the returned User already carries the new
            // fields; with no body, the stored user is returned unchanged.
            userProfileResponse?.body()?.apply {
                updateProfile(this)
            }
            securePreferences.loadUser()
        } catch (ex: Exception) {
            LoggerHolder.e(ex)
            null
        }
    }

    /**
     * Does nothing when no user is stored; otherwise every listed field is overwritten with the
     * response value and saved.
     */
    fun updateProfile(userProfileResponse: UserProfileResponse) {
        val user = securePreferences.loadUser()
        user?.apply {
            user.email = userProfileResponse.email
            user.firstName = userProfileResponse.firstName
            user.lastName = userProfileResponse.lastName
            user.id = userProfileResponse.id
            user.gender = userProfileResponse.gender
            user.dateOfBirth = userProfileResponse.dateOfBirth
            user.phoneNumber = userProfileResponse.phoneNumber
            securePreferences.saveUser(user)
        }
    }
}
