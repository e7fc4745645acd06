package nl.raltalin.kijk.manager

import com.google.gson.reflect.TypeToken

/**
 * Used for retrieving actual generic type of Map<String, List<String>> at runtime
 */
class GenresItemType : TypeToken<Map<String, List<String>>>() {}
