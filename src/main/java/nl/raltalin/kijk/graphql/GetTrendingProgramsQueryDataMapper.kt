/*
 * Reads the trending-programs list from the first declared field, each element through
 * ListItemReaders(15), which falls to its TrendingProgramMapper branch, and wraps it in Data.
 */
package nl.raltalin.kijk.graphql

import mapper.DialogShowListener
import reader.ResponseReader

class GetTrendingProgramsQueryDataMapper : DialogShowListener {
    override fun read(responseReader: ResponseReader): Any? {
        return GetTrendingProgramsQuery.Data(
            responseReader.readList(GetTrendingProgramsQuery.Data.FIELDS[0], ListItemReaders(15))
        )
    }
}
