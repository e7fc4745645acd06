package nl.raltalin.kijk.util

/** The tracking keys of a JSON metadata value (see [convertJsonAnyToStringMapAndFilter]). */
fun convertJsonToStringMap(metadata: Any?): Map<String, String?> = convertJsonAnyToStringMapAndFilter(metadata)

/** The tracking keys of this JSON metadata value (see [convertJsonAnyToStringMapAndFilter]). */
@JvmName("convertJsonToStringMapOf")
fun Any?.convertJsonToStringMap(): Map<String, String?> = convertJsonAnyToStringMapAndFilter(this)
