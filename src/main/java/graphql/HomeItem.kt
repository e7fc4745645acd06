package graphql

/** An item of the home overview, as a single promotion placeholder holds it. */
typealias HomeItem = app.media.Item
