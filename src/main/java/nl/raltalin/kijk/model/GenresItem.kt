package nl.raltalin.kijk.model

/** The series guids of one genre of the remote-config "Genre categories" (see GenresItemType). */
typealias GenresItem = List<String>
