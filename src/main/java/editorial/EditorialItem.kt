package editorial

/** An item of the home overview (GetHomeQuery), as the placeholder manager takes it. */
typealias EditorialItem = app.media.Item
