package nl.raltalin.kijk.util

/**
 * The tracking keys of a JSON metadata value (see [convertJsonAnyToStringMapAndFilter]) that it
 * holds, as the search results keep and parcel them (values never null).
 */
fun convertJsonToStringMap(metadata: Any?): Map<String, String> =
    convertJsonAnyToStringMapAndFilter(metadata).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

/** The tracking keys of this JSON metadata value (see [convertJsonAnyToStringMapAndFilter]). */
@JvmName("convertJsonToStringMapOf")
fun Any?.convertJsonToStringMap(): Map<String, String?> = convertJsonAnyToStringMapAndFilter(this)
