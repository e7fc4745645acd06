/*
 * Loads the programs for one date on a background dispatcher and reports the load's progress,
 * result or failure as a ProgramsByDateState on a LiveData kept per index. The screen gets the
 * LiveData for an index from getOrCreateLiveData and calls fetchProgramsByDate with the same
 * index. Both calls use one map, so observers and fetches share the same instance. Request
 * failures and connection failures both end in an Error state.
 */
package nl.raltalin.kijk.ui.missedout

import android.content.res.Resources

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import H.RequestException

import i6.LoggerHolder

import java.util.HashMap

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.GetProgramsByDateQuery
import nl.raltalin.kijk.manager.FormatManager
import nl.raltalin.kijk.manager.fetchProgramsByDate
import nl.raltalin.kijk.manager.result
import nl.raltalin.kijk.model.ProgramsByDateModel
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.ui.viewmodel.state.ProgramsByDateState

class MissedOutViewModel : DisposableViewModel() {

    /**
     * Keyed by the caller's index. Entries are never removed, so each index keeps one LiveData for
     * the life of the view model.
     */
    private val liveDataByDate by lazy { HashMap<Int, MutableLiveData<ProgramsByDateState>>() }

    fun getOrCreateLiveData(index: Int): MutableLiveData<ProgramsByDateState> {
        // Reuses the stored instance when there is one. Calling with index 3 twice returns the
        // same LiveData, so an observer added after the first call still sees later fetches.
        val liveData = liveDataByDate[index] ?: MutableLiveData<ProgramsByDateState>()
        liveDataByDate[index] = liveData
        return liveData
    }

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var remoteConfigHandler: KijkRemoteConfigHandler

    @Inject
    lateinit var formatManager: FormatManager

    fun fetchProgramsByDate(index: Int, date: String) {
        viewModelScope.launch {
            val liveData = getOrCreateLiveData(index)
            try {
                liveData.value = ProgramsByDateState.InProgress()
                // Only the fetch runs on the IO dispatcher. The LiveData writes stay in the
                // launching coroutine, on the main thread that setting value needs.
                val queryResult = withContext(Dispatchers.IO) {
                    formatManager.fetchProgramsByDate(date, 0)
                }
                // If the result or its programsByDate is null, nothing more is posted and the
                // state stays InProgress.
                queryResult.result?.programsByDate?.let { programsByDate ->
                    val programItems = ArrayList<GetProgramsByDateQuery.Item>()
                    for (program in programsByDate) {
                        program?.items?.let { programItems.addAll(it as List<GetProgramsByDateQuery.Item>) }
                        // The first program that has items decides the result
                        if (programItems.isNotEmpty()) {
                            liveData.value =
                                ProgramsByDateState.Success(
                                    ProgramsByDateModel(
                                        programItems,
                                        date
                                    )
                                )
                            return@launch
                        }
                    }
                    // Reached only when no program had items, so this posts Success with an empty
                    // list.
                    liveData.value = ProgramsByDateState.Success(ProgramsByDateModel(programItems, date))
                }
            } catch (e: RequestException) {
                val rmError = resources.getString(R.string.general_error)
                liveData.value = ProgramsByDateState.Error()
            } catch (e: ConnectionError) {
                LoggerHolder.logger.log()
                liveData.value = ProgramsByDateState.Error()
            }
        }
    }
}
