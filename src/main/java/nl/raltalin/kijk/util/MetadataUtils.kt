/*
 * Pulls tracking fields out of a program's metadata by turning it into text, parsing that as a
 * JSON object of strings with Gson, and copying a fixed set of keys. All seven keys are always in
 * the result, and a key missing from the source maps to null.
 */
package nl.raltalin.kijk.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun convertJsonAnyToStringMapAndFilter(metadata: Any?): Map<String, String?> {
    if (metadata == null) {
        return emptyMap()
    }
    val itemType = object : TypeToken<Map<String, String>>() {}.type
    // metadata.toString() must give JSON object text, because Gson throws on malformed input.
    val map: Map<String, String> = Gson().fromJson(metadata.toString(), itemType)
    // Keep only the tracking keys; c_sko_pr is exposed as sko_pr
    return mapOf(
        "media_program_name" to map["media_program_name"],
        "sko_pr" to map["c_sko_pr"],
        "media_name" to map["media_name"],
        "media_program_season" to map["media_program_season"],
        "media_program_episodenumber" to map["media_program_episodenumber"],
        "media_id" to map["media_id"],
        "media_videotype" to map["media_videotype"]
    )
}
