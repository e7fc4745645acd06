/*
 * Stores one User as JSON under the key "user" in encrypted shared preferences, which are opened
 * with an AES256-GCM master key. The save, clear and read methods each catch exceptions and log
 * them rather than throwing. Callers see a failed save or clear as a silent no-op and a failed
 * read as null.
 */
package nl.raltalin.kijk.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import nl.raltalin.kijk.model.User
import logging.Logging

@Instrumented
class SecretSharedPreferences(context: Context) {
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Preference names use deterministic AES256-SIV so the same key can be looked up again, and
     * values use AES256-GCM.
     */
    private val sharedPreferences = EncryptedSharedPreferences.create(
        context, "kijk_secure_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    private val gson = Gson()

    fun saveUser(user: User) {
        try {
            // commit() writes synchronously, and its boolean result is ignored, so a failed write
            // is not reported.
            sharedPreferences.edit().putString("user", gson.toJson(user)).commit()
        } catch (err: Exception) {
            Logging.logger.e(err)
        }
    }

    fun clearUser() {
        try {
            sharedPreferences.edit().remove("user").commit()
        } catch (err: Exception) {
            Logging.logger.e(err)
        }
    }

    fun getUser(): User? {
        try {
            // A missing entry returns null at once, and malformed JSON throws inside the try, so
            // it is logged and also gives null.
            val userJson = sharedPreferences.getString("user", null) ?: return null
            return gson.fromJson(userJson, User::class.java)
        } catch (err: Exception) {
            Logging.logger.e(err)
            return null
        }
    }
}
