/*
 * Turns editorial placeholder slots into content by starting one concurrent fetch per placeholder
 * in the caller's scope and then awaiting them all. The editorial type decides which manager and
 * query serve each slot. Query limits and the free-films filter are read from remote config
 * strings on every call. Results come back in input order, one per placeholder.
 */
package nl.raltalin.kijk.manager

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import editorial.EditorialItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import logging.LoggerHolder
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.graphql.GetTrendingProgramsQuery
import nl.raltalin.kijk.ui.home.EditorialType
import nl.raltalin.kijk.util.UIUtils

class PlaceholderManager(
    api: KijkApi,
    localBroadcastManager: LocalBroadcastManager,
    connectivityManager: KijkConnectivityManger,
    private val formatManager: FormatManager,
    private val profileManager: ProfileManager,
    private val filmsManager: FilmsManager,
    private val remoteConfigManager: KijkRemoteConfigManager,
): BaseManager(api, localBroadcastManager, connectivityManager) {

    companion object {
        /**
         * Matches the typename case-insensitively; a null item or a null typename gives false.
         */
        fun isPlaceholder(item: EditorialItem?) = item?.typename?.lowercase() == "placeholder"
    }

    // region Placeholder
    suspend fun getPlaceholders(
        scope: CoroutineScope,
        placeholders: List<EditorialItem?>,
        formatItems: List<String>
    ) = placeholders.map { placeholder ->
        val type = EditorialType.fromRawValue(placeholder?.type)
        // Every fetch starts before any is awaited, so the slots load in parallel; if one fails,
        // awaitAll rethrows that failure for the whole call.
        scope.async {
            when (type) {
                EditorialType.CONTINUE_WATCHING -> formatManager.fetchPrograms(formatItems)
                // The brands limit is clamped: a config value of 0 becomes 10 and anything above
                // 100 becomes 100, so 250 gives 100 while 40 stays 40.
                EditorialType.BRANDS -> formatManager.query(
                    GetBrandsQuery(
                        limit = Input.fromNullable(
                            KijkRemoteConfigManager.getIntValue(
                                remoteConfigManager.getString("KIJK_APP_BRANDS_SECTION_TOGGLE"),
                                "QUERY_LIMIT"
                            ).let { if (it == 0) 10 else if (it > 100) 100 else it }
                        )
                    )
                )
                EditorialType.WATCHLIST -> profileManager.queryPost(GetProfileQuery())
                // Unlike the brands limit, the films limit has no upper cap; only 0 is replaced by
                // 10.
                EditorialType.MOVIES -> filmsManager.query(
                    query = GetGratisFilmsQuery(
                        limit = Input.fromNullable(
                            KijkRemoteConfigManager.getIntValue(
                                remoteConfigManager.getString("KIJK_GRATIS_FILMS_TOGGLE"),
                                "LIMIT"
                            ).let { if (it != 0) it else 10 })
                    )
                )
                // Passes yesterday's formatted date with a one-day span.
                EditorialType.MISSED_SECTION -> {
                    formatManager.fetchProgramsByDate(
                        date = UIUtils.formatDate(UIUtils.daysAgo(1)),
                        numberOfDays = 1
                    )
                }
                EditorialType.TRENDING -> formatManager.query(GetTrendingProgramsQuery())
                // Types with no fetch only log, so their slot in the result holds whatever
                // logDebugAll returns instead of content.
                EditorialType.UNKNOWN -> LoggerHolder.logDebugAll()
                else -> LoggerHolder.logDebugAll()
            }
        }
    }.awaitAll()
    // endregion

    // region Filter online
    fun getGratisFilms(res: Response<*>): List<GetGratisFilmsQuery.Item?>? {
        // Returns null if data is null or is not this query's data.
        val payload = res.data as? GetGratisFilmsQuery.Data ?: return null
        val shouldFilter = KijkRemoteConfigManager.getBooleanValue(
            remoteConfigManager.getString("KIJK_GRATIS_FILMS_TOGGLE"),
            "SHOW_ONLY_AVAILABLE"
        )

        // With the flag off, items pass through untouched, null entries included; with it on, null
        // entries are dropped.
        return if (shouldFilter) {
            payload.programs?.items?.let { items ->
                if (KijkRemoteConfigManager.getBooleanValue(
                        remoteConfigManager.getString("KIJK_GRATIS_FILMS_TOGGLE"),
                        "SHOW_ONLY_AVAILABLE"
                    )
                ) {
                    // A program stays only when its first media entry has availableOnline set to
                    // true, so a program with no media, or with a false or null flag on that
                    // entry, is removed.
                    items.filterNotNull().filter { program ->
                        program.media?.firstOrNull()?.availableOnline == true
                    }
                } else {
                    emptyList()
                }
            }
        } else {
            payload.programs?.items
        }
    }
    // endregion
}
