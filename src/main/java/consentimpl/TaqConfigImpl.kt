package consentimpl

/** The analytics queue's own class under the name CastHandler uses. */
typealias TaqConfigImpl = X3.b_2
