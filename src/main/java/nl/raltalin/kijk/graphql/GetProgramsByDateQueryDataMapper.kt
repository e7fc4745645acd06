/*
 * Reads the programs-by-date list from the first declared Data field, parsing each element with a
 * SharedReaderLambda built with selector 28, then wraps the list, which may be null, in Data.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class GetProgramsByDateQueryDataMapper : ResponseFieldMapper<GetProgramsByDateQuery.Data> {
    override fun map(responseReader: ResponseReader): GetProgramsByDateQuery.Data {
        val programsByDate = responseReader.readList(GetProgramsByDateQuery.Data.RESPONSE_FIELDS[0], SharedReaderLambda(28)) as List<GetProgramsByDateQuery.ProgramsByDate?>?
        return GetProgramsByDateQuery.Data(programsByDate)
    }
}
