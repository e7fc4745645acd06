package graphql

/** The home overview (GetHomeQuery): tabs and items. */
typealias Overview = app.media.Overview2
