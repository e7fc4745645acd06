/*
 * Wraps a SharedPreferences store with a string getter and setter; putString ignores empty values,
 * so an empty string never overwrites or clears a stored one.
 */
package nl.raltalin.kijk.common

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

class AppPreferences(
    val context: Context,
    val preferences: SharedPreferences,
) {
    fun getString(key: String, def: String?) =
        preferences.getString(key, def)

    fun putString(key: String, value: String) {
        if (value.isEmpty()) return

        preferences.edit {
            putString(key, value)
        }
    }
}
