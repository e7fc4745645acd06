package nl.raltalin.kijk.manager

import com.apollographql.apollo.api.Error

// The short names the managers read Retrofit's response by (raw response, its success, the body)
// and the extensions map of a GraphQL error; `result` is the data of an Apollo response; the home
// overview item's type name and a free film's availability as PlaceholderManager reads them.

val <T> retrofit2.Response<T>.a: okhttp3.Response get() = raw()
val <T> retrofit2.Response<T>.b: T? get() = body()
fun okhttp3.Response.e(): Boolean = isSuccessful

@Suppress("UNCHECKED_CAST")
val Error.extensions: Map<String, Any?>
    get() = customAttributes["extensions"] as? Map<String, Any?> ?: emptyMap()

val <T> com.apollographql.apollo.api.Response<T>.result: T? get() = data

val app.media.Item.typename: String get() = __typename

val nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Medium.availableOnline: Boolean? get() = availabilityState
