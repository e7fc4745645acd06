/*
 * Loading states of the programs page: InProgress and None are single shared values, and Error
 * carries a message.
 */
package nl.raltalin.kijk.ui.programs

import nl.raltalin.kijk.model.SeriesModel

sealed class ProgramsState {

    class Error(val message: String) : ProgramsState()

    object InProgress : ProgramsState()

    object None : ProgramsState()

    class Success(isTabEnabled: Boolean, realCategoriesMap: Map<String, List<SeriesModel>>) : ProgramsState() {
        /**
         * hasMore simply holds isTabEnabled.
         */
        val hasMore = isTabEnabled
        val programs = realCategoriesMap
    }
}
