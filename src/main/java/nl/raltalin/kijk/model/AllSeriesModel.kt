package nl.raltalin.kijk.model

/** One series of the remote-config "all series" list, read as the programs screen reads it. */
typealias AllSeriesModel = SeriesModel
