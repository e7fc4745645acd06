package types

/** The type of an image medium of the home query. */
typealias ImageMediaType = mediatypes.MediaType2
