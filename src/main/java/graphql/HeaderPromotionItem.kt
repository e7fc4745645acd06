package graphql

/** An item of the header promotion query, as the header promotion placeholder holds it. */
typealias HeaderPromotionItem = app.media.Item
