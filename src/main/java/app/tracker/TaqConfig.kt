package app.tracker

typealias TaqConfig = taqconfig.TaqConfig
