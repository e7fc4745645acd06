/*
 * Builds EditorialRowsData from one overview object. Its tabs go to ResponseMapper kind 5, and
 * each item is built here, with the collection and highlighted-section fragments handed to kinds 1
 * and 4.
 */
package mapper

import app.media.AsCollection
import app.media.AsHighlightedSection
import app.media.EditorialRowsData
import app.media.EditorialTab
import app.media.Item2
import app.media.Overview3
import app.media.OverviewData2
import app.media.ResponseMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads the data of GetEditorialRowsQuery: its overview, whose tabs, collections and highlighted
 * sections are read as those of the home overview (ResponseMapper 5, 1 and 4).
 */
class ResponseMappers(val kind: Int) : B.h_2 {
    override fun b(reader: ResponseReader): Any =
        EditorialRowsData(reader.readObject(OverviewData2.fields[0]) { overview: ResponseReader ->
            val fields = Overview3.FIELDS
            // Only the overview's first string is required, because a null there throws through
            // !!.
            Overview3(overview.readString(fields[0])!!, overview.readString(fields[1]),
                overview.readList(fields[2], ResponseMapper<EditorialTab>(5)),
                overview.readList<Item2>(fields[3]) { list -> list.readObject { item2(it) } })
        })

    private fun item2(reader: ResponseReader): Item2 {
        val fields = Item2.FIELDS
        // Each item reads four strings, the first one required, then both fragments, each through
        // a newly made mapper.
        return Item2(reader.readString(fields[0])!!, reader.readString(fields[1]), reader.readString(fields[2]),
            reader.readString(fields[3]), reader.readFragment(fields[4]) { ResponseMapper<AsCollection>(1).invoke(it) as AsCollection },
            reader.readFragment(fields[5]) { ResponseMapper<AsHighlightedSection>(4).invoke(it) as AsHighlightedSection })
    }
}
