package nl.raltalin.player.graphql

/** The home query's types, under the names the editorial views use (the query itself is app.media.GetHomeQuery). */
object GetHomeQuery {
    typealias Item = app.media.Item
    typealias ImageMedium3 = app.media.ImageMedium3
}
