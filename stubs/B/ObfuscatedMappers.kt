// Joins the short member names some GraphQL classes use (map as b, marshal as f) to Apollo 2's
// ResponseFieldMapper and InputFieldMarshaller.
package B

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

interface h_2 : ResponseFieldMapper<Any> {
    fun b(reader: ResponseReader): Any
    override fun map(responseReader: ResponseReader): Any = b(responseReader)
}

interface c : InputFieldMarshaller {
    fun f(writer: InputFieldWriter)
    override fun marshal(writer: InputFieldWriter) = f(writer)
}
