package graphql

/** An item of the home overview (GetHomeQuery). */
typealias Item = app.media.Item
