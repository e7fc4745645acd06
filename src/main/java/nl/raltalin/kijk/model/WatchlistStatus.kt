package nl.raltalin.kijk.model

/** The outcome of a watchlist change (added or removed). */
typealias WatchlistStatus = nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
