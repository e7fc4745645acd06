package W3

typealias c = app.tracker.Environment
