package parsers

import app.media.Data
import app.media.Item
import app.media.Overview
import app.media.ResponseMapper
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads the data of GetHomeHeaderPromotionQuery: the overview and its items, whose fields and
 * promotion collections are read as those of the home overview (ResponseMapper 6).
 */
class MapperImpl : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data =
        Data(responseReader.readObject(Data.FIELDS[0]) { reader: ResponseReader ->
            val fields = Overview.FIELDS
            Overview(reader.readString(fields[0])!!, reader.readString(fields[1]), reader.readList<Item>(fields[2], ResponseMapper(6)))
        })
}
