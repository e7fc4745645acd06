package nl.raltalin.kijk.ui.formatdetails

import errors.AppException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import logtree.Logger
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.manager.KijkRemoteConfigManager

// Loads one page of episodes; later pages are appended to the episodes already loaded.
internal suspend fun FormatDetailsViewModel.fetchEpisodesBlock(
    page: Int,
    formatId: String,
    seasonId: String,
) {
    // A limit below 1 falls back to 50, so the page size is always at least 1.
    val pageSize = KijkRemoteConfigManager.getIntValue(
        remoteConfig.configs["KIJK_APP_CUSTOM_EPISODE_LIMIT"],
        "limit",
    ).takeIf { it >= 1 } ?: 50
    // Pages are zero-based: page 2 with 50 per page starts at offset 100.
    val offset = pageSize * page
    try {
        val startList = if (page != 0) {
            (episodesState.value as? FormatEpisodesState.Success)?.episodes ?: listOf()
        } else {
            listOf()
        }
        episodesState.value = FormatEpisodesState.InProgress()
        val map: LinkedHashMap<String, Any> = LinkedHashMap()
        profileManager.fillProgressAndGuids(sessionManager.isLoggedIn(), map)
        val response = withContext(Dispatchers.IO) {
            FetchEpisodesResultQuery(this@fetchEpisodesBlock, formatId, seasonId, offset, pageSize).run()
        }
        val items = response.data?.episodes?.items
        if (items != null) {
            // The list holds every page loaded so far, not only this one.
            // Null entries (rows still loading in the adapter) are not part of a loaded page.
            val episodes = ArrayList<Any>(startList + items.filterNotNull())
            episodesState.value = FormatEpisodesState.Success(map, episodes)
        } else {
            resources.getString(R.string.kijk_episodes_load_error)
            episodesState.value = FormatEpisodesState.Error()
        }
    } catch (e: AppException) {
        resources.getString(R.string.kijk_episodes_load_error)
        episodesState.value = FormatEpisodesState.Error()
    } catch (e: ConnectionError) {
        LoggerHolder.logger.tag(tag)
        Logger.debug()
        episodesState.value = FormatEpisodesState.Error()
    } catch (e: Exception) {
        LoggerHolder.logger.tag(tag)
        e.message
        Logger.debug()
        // A cancelled load (a newer page or season replaced it) is not an error.
        if (e !is CancellationException) episodesState.value = FormatEpisodesState.Error()
    }
}
