/*
 * Loads a format's clips, joins them with the user's progress, and publishes the result to
 * clipsState. The state moves to InProgress, then to Success with the mapped clips, or to Error
 * when a FetchException or ConnectionError is caught. The query runs on the IO dispatcher and the
 * state writes run on the caller's context.
 */
package nl.raltalin.kijk.ui.formatdetails

import app.cloudinary.LogTree as DelegatingHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import network.FetchException
import query.Response
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.GetFormatClipsQuery
import nl.raltalin.kijk.graphql.fragment.Items

/** The clips fragment's list, and the view model's clip mapping, under the names this block reads. */
private val GetFormatClipsQuery.Clips.Fragments.clipList get() = items
/**
 * The progress map is built as String to Any and is cast unchecked to String to Double so it
 * matches what toClips takes.
 */
@Suppress("UNCHECKED_CAST")
private fun FormatDetailsViewModel.toClips(clips: List<Items.Item?>, progress: Map<String, Any>) =
    clips.toClips(progress as Map<String, Double>)

/**
 * A coroutine to fetch clips.
 */
private class FetchClipsCoroutine(
    private val viewModel: FormatDetailsViewModel,
    private val formatId: String,
    private val count: Int
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run() {
        try {
            // Loading is published before the network call, so observers show progress while the
            // query runs.
            viewModel.clipsState.value = FormatClipsState.InProgress()
            val response = withContext(Dispatchers.IO) { fetchClipsResultQuery() }
            // A null at any level of the response gives an empty list, which leads to Success with
            // no clips, not to Error.
            val clips = response.data?.clips?.fragments?.clipList?.items.orEmpty()
            val progressItemsMap = LinkedHashMap<String, Any>()
            // The profile manager fills this map with progress entries, using the logged-in flag,
            // before the clips are mapped.
            viewModel.profileManager.fillProgressAndGuids(viewModel.sessionManager.isLoggedIn(), progressItemsMap)
            val viewModelClips = viewModel.toClips(clips, progressItemsMap)
            viewModel.clipsState.value = FormatClipsState.Success(viewModelClips)
        } catch (e: FetchException) {
            // The error message is resolved, but the error state carries none.
            viewModel.resources.getString(R.string.clips_error_fetch)
            viewModel.clipsState.value = FormatClipsState.Error()
        } catch (e: ConnectionError) {
            LoggerHolder.handler.tag(viewModel.TAG)
            DelegatingHandler.log()
            viewModel.clipsState.value = FormatClipsState.Error()
        }
    }

    // The format id and the clip count are each passed through z.q_2 with true.
    private suspend fun fetchClipsResultQuery(): Response<GetFormatClipsQuery.Data> =
        viewModel.formatManager.query(
            GetFormatClipsQuery(z.q_2(formatId, true), z.q_2(count, true))
        )
}

/**
 * Extension entry point that builds the coroutine and runs it for one format id and clip count.
 */
internal suspend fun FormatDetailsViewModel.fetchClipsBlock(formatId: String, count: Int) =
    FetchClipsCoroutine(this, formatId, count).run()
