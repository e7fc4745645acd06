package inputs

import com.apollographql.apollo.api.Input

/** A query argument that is always sent: Apollo's Input.optional under the name the screens use. */
fun <V> V.asInput(): Input<V> = Input.optional(this)
