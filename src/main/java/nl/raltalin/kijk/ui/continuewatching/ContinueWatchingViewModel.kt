/*
 * Loads the continue-watching list in two network steps and reports progress through the state
 * LiveData. fetchContinueWatching first sets InProgress and queries video progress on the IO
 * dispatcher. ContinueWatchingUtils then turns the progress entries into guids while filling a
 * cache map. Programs are fetched for those guids, and models are built from the program items and
 * that same cache, ending in Success. The lateinit profileManager, formatManager and resources
 * must be set before the fetch runs.
 */
package nl.raltalin.kijk.ui.continuewatching

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import H.RequestException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.GetVideoProgressQuery
import nl.raltalin.kijk.manager.FormatManager
import nl.raltalin.kijk.manager.fetchPrograms
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.state.ContinueWatchingState
import nl.raltalin.kijk.util.ContinueWatchingUtils

class ContinueWatchingViewModel : DisposableViewModel() {
    lateinit var profileManager: ProfileManager
    lateinit var formatManager: FormatManager
    lateinit var resources: Resources
    private val TAG: String = ContinueWatchingViewModel::class.java.simpleName
    /**
     * Created lazily with no initial value, so observers receive nothing until the first fetch
     * sets InProgress.
     */
    val state: MutableLiveData<ContinueWatchingState> by lazy { MutableLiveData<ContinueWatchingState>() }

    fun fetchContinueWatching() {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here; only the progress query moves to IO.
                state.value = ContinueWatchingState.InProgress()

                // A new map for each fetch, filled by prepareVideoGuids and read by
                // buildContinueWatchingModels, so both calls must get this same instance, in this
                // order.
                val cache: MutableMap<String, Double> = mutableMapOf()
                val progressResponse = withContext(Dispatchers.IO) {
                    profileManager.queryPost(GetVideoProgressQuery())
                }
                // Missing data gives an empty list rather than an exception, and the same holds
                // for the program items below.
                val videoProgressList = progressResponse.data?.videoProgress.orEmpty()

                val guids = ContinueWatchingUtils.prepareVideoGuids(videoProgressList, cache)

                val programsResponse = formatManager.fetchPrograms(guids)
                val items = programsResponse.data?.programs?.items.orEmpty()

                val models = ContinueWatchingUtils.buildContinueWatchingModels(items, cache)

                state.value = ContinueWatchingState.Success(models)
            } catch (error: RequestException) {
                resources.getString(R.string.general_error)
                state.value = ContinueWatchingState.Error()
            } catch (error: ConnectionError) {
                // Connection errors are logged and reported as an error state.
                i6.a_2.a.t(TAG)
                w0.k_2.m()
                state.value = ContinueWatchingState.Error()
            }
        }
    }

}
