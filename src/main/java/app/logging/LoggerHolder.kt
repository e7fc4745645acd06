package app.logging

/** The app's logger holder, under the name the search observer imports. */
typealias LoggerHolder = logging.LoggerHolder
