package nl.raltalin.kijk.ui.activity

import androidx.core.content.edit
import nl.raltalin.kijk.common.AppPreferences

/** Stores [key] as switched on (a flag the home screen sets once). */
fun AppPreferences.setBooleanPrefOn(key: String) = preferences.edit { putBoolean(key, true) }
