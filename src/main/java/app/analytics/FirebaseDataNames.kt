package app.analytics

import nl.raltalin.kijk.manager.FirebaseDataManager

// The names under which AnalyticsTracker reads FirebaseDataManager's lists, in the order both declare them:
// app events have every parameter group left out, player events the content parameters, and interaction
// events the player parameters.
internal val FirebaseDataManager.fullyFilteredEvents get() = appEvents
internal val FirebaseDataManager.baseFilteredEvents get() = playerEvents
internal val FirebaseDataManager.baseExcludedKeys get() = contentParams
internal val FirebaseDataManager.secondaryExcludedKeys get() = mediaParams
internal val FirebaseDataManager.tertiaryExcludedKeys get() = searchParams
internal val FirebaseDataManager.interactionExcludedKeys get() = playerParams
