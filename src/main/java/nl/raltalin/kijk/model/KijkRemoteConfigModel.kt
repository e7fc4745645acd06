/*
 * Remote-config entry parsed by Gson, holding an on/off flag that defaults to false, a name, a
 * slug and variables kept as raw JSON.
 */
package nl.raltalin.kijk.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class KijkRemoteConfigModel(
    @SerializedName("enabled")
    var enabled: Boolean = false,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("slug")
    var slug: String? = null,
    @SerializedName("variables")
    var variables: JsonElement? = null,
)
