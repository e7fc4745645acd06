package graphqlapi

import com.apollographql.apollo.api.Input

/** A GraphQL input as the managers build it: its value and whether it is sent at all. */
class OptionalInput(val value: Any?, val defined: Boolean) {
    val input: Input<Any?> get() = if (defined) Input.optional(value) else Input.absent()
}
