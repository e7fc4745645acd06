package nl.raltalin.kijk.ui.continuewatching

import nl.raltalin.kijk.model.FilterOption
import nl.raltalin.kijk.ui.missedout.MissedOutFragment
import nl.raltalin.kijk.ui.programs.ProgramsFragment
import nl.raltalin.kijk.ui.programs.ProgramsViewModel
import nl.raltalin.kijk.ui.view.FilterTabView

// The missed-out and programs pages' members under the names FragmentStateObserver reads them by.

internal val MissedOutFragment.missedOutAdapter
    get() = adapterMissedOut

/** The phone's skeleton (the tablet's are the three- and four-column grids). */
internal val MissedOutFragment.missedOutListSkeletonContainer
    get() = skeletonView

internal val FilterTabView.options: List<FilterOption>
    get() = filterOptions

/** The option's date (its tab's tag). */
internal val FilterOption.date: String
    get() = name

internal fun ProgramsFragment.setLoading(isLoading: Boolean) = setLoadingState(isLoading)

internal val ProgramsViewModel.programsState
    get() = stateData
