/*
 * Stores one user under the key "user" in a private preferences file as Gson JSON passed through
 * CryptoManager.encrypt, and reads it back through CryptoManager.decrypt and Gson. Exceptions in
 * saving, loading or clearing are logged rather than thrown.
 */
package nl.raltalin.kijk.util

import android.content.SharedPreferences
import com.google.gson.Gson
import logging.LoggerHolder
import android.content.Context
import nl.raltalin.kijk.model.User

class SecurePreferences(app: Context) {
    private val prefs: SharedPreferences =
        app.getSharedPreferences("kijk_secure_prefs_manual", 0)

    private val gson = Gson()

    fun saveUser(user: User?) {
        try {
            // A null user is written by Gson as the JSON text null, which loads back as null.
            val userJson = gson.toJson(user)
            val encryptedJson = CryptoManager.encrypt(userJson)
            // apply writes asynchronously, so a failed disk write is not reported here.
            prefs.edit().putString("user", encryptedJson).apply()
        } catch (e: Exception) {
            LoggerHolder.logger.logError()
        }
    }

    /** The stored user under the name the screens read it by. */
    fun getUser(): User? = loadUser()

    fun loadUser(): User? {
        return try {
            // A missing entry returns null without logging; a decrypt or parse failure is logged
            // and also yields null.
            val encryptedJson = prefs.getString("user", null) ?: return null
            val decryptedJson = CryptoManager.decrypt(encryptedJson)
            gson.fromJson(decryptedJson, User::class.java)
        } catch (e: Exception) {
            LoggerHolder.logger.logWarning()
            null
        }
    }

    fun clearUser() {
        try {
            prefs.edit().remove("user").apply()
        } catch (e: Exception) {
            LoggerHolder.logger.logError()
        }
    }
}
