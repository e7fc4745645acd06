package mappers

import app.media.Overview2
import app.media.OverviewData
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads the data of the overview queries of app.media; [kind] is the query's number, as in its
 * variables and operation name (2: GetHomeQuery).
 */
class ResponseMapper(val kind: Int) : B.h_2 {
    override fun b(reader: ResponseReader): Any = when (kind) {
        else -> OverviewData(reader.readObject(OverviewData.FIELDS[0]) { app.media.ResponseMapper<Overview2>(0).invoke(it) })
    }
}
