/*
 * Holds a ProfileValue and overrides f, which takes a b_2 writer.
 */
package nl.raltalin.kijk.graphql.type

import B.c
import C.b_2

class ProfileValueMarshaller(val profile: ProfileValue) : c {
    override fun f(writer: b_2) {
        throw NullPointerException()
    }
}
