/*
 * Loads the data behind the programs screens and publishes it through two LiveData holders.
 * provideProgramsData runs in viewModelScope, reads a remote config flag, all series and a
 * genre-to-guid map one after another on the IO dispatcher, then builds two things. The first is
 * an alphabetical list that has divider rows, which it posts to seriesData. The second is a map of
 * series per genre, which goes into stateData. The lateinit fields must be assigned before that
 * call. stateData moves from InProgress to either Success or Error.
 */
package nl.raltalin.kijk.ui.programs

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import i6.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.model.SeriesModel
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import app.cloudinary.LogTree

/**
 * ViewModel class manages ProgramsFragments UI data
 */
class ProgramsViewModel : DisposableViewModel() {
    /**
     * Log tag passed to LoggerHolder.tree.tag before each log call in this class.
     */
    private val tag = "ProgramsViewModel"

    /**
     * Reading kijkRemoteConfigHandler or resources before they are assigned throws
     * UninitializedPropertyAccessException inside the coroutine. The generic catch block then
     * handles it, and it also needs resources.
     */
    lateinit var taqManager: TAQManagerPrograms
    lateinit var sessionManager: SessionManager
    lateinit var kijkRemoteConfigHandler: KijkRemoteConfigHandler
    lateinit var resources: Resources

    /**
     * stateData is set directly from the main-thread coroutine. seriesData is written with
     * postValue from the IO block.
     */
    val stateData: MutableLiveData<ProgramsState> by lazy { MutableLiveData() }
    val seriesData: MutableLiveData<List<SeriesModel>> by lazy { MutableLiveData() }

    /**
     * Keeps the series whose guid is in [seriesGuid], ordered as in that list.
     */
    private fun mapSeries(
        series: List<SeriesModel>,
        seriesGuid: List<String>,
    ): List<SeriesModel> {
        // Maps each guid to its position. If a guid is listed twice, associate keeps the last
        // index, so ["a","b","a"] gives a→2 and b→1.
        val guidsIndexMap = seriesGuid.withIndex().associate { it.value to it.index }
        // With series [a,b,c] and seriesGuid ["b","a"], c is dropped and the rest sort by index,
        // giving [b,a]. A guid that has no matching series is simply ignored.
        return series.filter { seriesGuid.contains(it.guid) }.sortedBy { guidsIndexMap[it.guid] }
    }

    /**
     * Helper function to check if a series' slug starts with a digit
     */
    private fun SeriesModel.startsWithDigit(): Boolean {
        return try {
            // An empty slug makes firstOrNull return null, so the comparison yields false and the
            // series sorts with the letter entries.
            this.slug.firstOrNull()?.isDigit() == true
        } catch (e: Exception) {
            LoggerHolder.tree.tag(tag)
            LogTree.warn()
            false
        }
    }

    /**
     * Provides programs data for both the Categories and Programs tabs.
     * Loads, one after another, the genre categories flag, all series and the genres map,
     * then builds the A-Z list with letter and "#" dividers and the series per genre.
     *
     * Updates the state to show loading and error states as needed.
     */
    fun provideProgramsData() {
        viewModelScope.launch {
            try {
                // The loading state is shown before any of the three sequential IO fetches begins.
                stateData.value = ProgramsState.InProgress
                val programsIsAvailable = withContext(Dispatchers.IO) {
                    KijkRemoteConfigManager.isModelEnabled(
                        kijkRemoteConfigHandler.remoteConfigManager.parseRemoteConfig(
                            "Genre categories"
                        )
                    )
                }

                // Each withContext suspends until it finishes, so the series fetch starts only
                // after the flag is read, and the genres fetch starts after that.
                val seriesList = withContext(Dispatchers.IO) { kijkRemoteConfigHandler.getAllSeriesData() }
                val genresList = withContext(Dispatchers.IO) { kijkRemoteConfigHandler.getGenresData() }

                withContext(Dispatchers.IO) {
                    LoggerHolder.tree.tag(tag)
                    LogTree.debug()

                    // Drops series whose slug is null or empty, so every later slug access works
                    // on a non-empty string. The empty-slug dividers added later are never
                    // confused with real series.
                    val validSeries = seriesList.filter {
                        try {
                            if (it.slug == null) {
                                LoggerHolder.tree.tag(tag)
                                LogTree.verbose()
                                false
                            } else if (it.slug.isEmpty()) {
                                LoggerHolder.tree.tag(tag)
                                LogTree.verbose()
                                false
                            } else {
                                true
                            }
                        } catch (e: Exception) {
                            LoggerHolder.tree.tag(tag)
                            LogTree.warn()
                            false
                        }
                    }

                    LoggerHolder.tree.tag(tag)
                    LogTree.debug()

                    // false sorts before true, so slugs starting with a letter come first and
                    // digit slugs come last. Each group is ordered case-insensitively by slug, for
                    // example ["Bob","2x","apple"] becomes ["apple","Bob","2x"].
                    val sortedValidSeries = validSeries.sortedWith(
                        compareBy<SeriesModel> { it.startsWithDigit() }
                            .thenBy { it.slug.lowercase() }
                    ).toMutableList()

                    for (i in 0 until sortedValidSeries.size) {
                        // Numbers each series within its first-letter group, starting at 1. For
                        // example, "apple", "avatar", "bob" get 1, 2, 1.
                        sortedValidSeries[i].trackingIndex = when (i) {
                            0 -> 1
                            else -> {
                                try {
                                    val firstLetter = sortedValidSeries[i].slug.firstOrNull()?.lowercase()
                                    val prevFirstLetter =
                                        sortedValidSeries[i - 1].slug.firstOrNull()?.lowercase()
                                    if (firstLetter == prevFirstLetter) {
                                        sortedValidSeries[i - 1].trackingIndex + 1
                                    } else {
                                        1
                                    }
                                } catch (e: Exception) {
                                    LoggerHolder.tree.tag(tag)
                                    LogTree.warn()
                                    1 // Default to 1 if there's an exception
                                }
                            }
                        }
                    }

                    // Builds a header row that has empty strings, trackingIndex -1 and the given
                    // title. Its empty slug keeps it out of the letter and digit searches below.
                    val dividerItem = { letter: String ->
                        SeriesModel(
                            guid = "",
                            id = "",
                            slug = "",
                            title = "",
                            sortTitle = "",
                            type = "",
                            displayGenre = null,
                            imageMedia = listOf(),
                            isHeaderItem = true,
                            metadata = null,
                            headerItemTitle = letter,
                            trackingIndex = -1
                        )
                    }


                    // Inserts a divider before the first series of each letter that is present.
                    // The list is sorted and dividers have empty slugs, so inserting one does not
                    // disturb the search for later letters. Slugs that start with other characters
                    // get no divider.
                    for (letter in 'A'..'Z') {
                        val index = sortedValidSeries.indexOfFirst {
                            try {
                                if (it.slug.isNotEmpty()) {
                                    val firstLetter = it.slug.firstOrNull()?.lowercase()
                                    firstLetter == letter.lowercase()
                                } else false
                            } catch (e: Exception) {
                                LoggerHolder.tree.tag(tag)
                                LogTree.warn()
                                false
                            }
                        }

                        if (index != -1) {
                            sortedValidSeries.add(index, dividerItem(letter.uppercase()))
                        }
                    }

                    // Digit slugs sort last, so this finds the start of the trailing digit block,
                    // and every row after it is a digit series.
                    val hashIndex =
                        sortedValidSeries.indexOfFirst {
                            try {
                                it.slug.isNotEmpty() && it.slug.firstOrNull()?.isDigit() == true
                            } catch (e: Exception) {
                                LoggerHolder.tree.tag(tag)
                                LogTree.warn()
                                false
                            }
                        }

                    if (hashIndex != -1) {
                        sortedValidSeries.add(hashIndex, dividerItem("#"))

                        // Renumbers the whole digit block consecutively, ignoring the
                        // per-character grouping above. For example, "1abc", "2xyz" change from 1,
                        // 1 to 1, 2.
                        var trackingIndexForNumbers = 1
                        for (i in hashIndex + 1 until sortedValidSeries.size) {
                            sortedValidSeries[i].trackingIndex = trackingIndexForNumbers++
                        }
                    }

                    // postValue is used because this runs on the IO dispatcher.
                    seriesData.postValue(sortedValidSeries)
                }
                // Genres are built from the unfiltered seriesList. filter and sortedWith keep the
                // same element references, so the trackingIndex values written above are visible
                // on these objects as well.
                val categories = mutableMapOf<String, List<SeriesModel>>()
                for (genre in genresList) {
                    val seriesListForGenre = mapSeries(seriesList, genre.value)
                    categories[genre.key] = seriesListForGenre
                }

                // isTabEnabled carries the remote config flag read at the start.
                stateData.value =
                    ProgramsState.Success(
                        isTabEnabled = programsIsAvailable,
                        realCategoriesMap = categories
                    )
            } catch (e: ConnectionError) {
                // A ConnectionError gets the same user message as any other failure. Only the
                // logging order differs between this branch and the generic one.
                LoggerHolder.tree.tag(tag)
                LogTree.info()
                stateData.value =
                    ProgramsState.Error(
                        resources.getString(
                            R.string.fragment_error_message
                        )
                    )
            } catch (e: Exception) {
                // Any other exception from the fetches, the list building or resource lookups ends
                // in the same Error state.
                stateData.value =
                    ProgramsState.Error(
                        resources.getString(
                            R.string.fragment_error_message
                        )
                    )
                LoggerHolder.tree.tag(tag)
                LogTree.info()
            }
        }
    }
}
