// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package mapper

typealias ResponseMapper<T> = com.apollographql.apollo.api.internal.ResponseFieldMapper<T>
typealias ResponseFieldMapper<T> = com.apollographql.apollo.api.internal.ResponseFieldMapper<T>
typealias InputFieldMarshaller = com.apollographql.apollo.api.internal.InputFieldMarshaller

/** A response mapper that names its map read. */
interface DialogShowListener : com.apollographql.apollo.api.internal.ResponseFieldMapper<Any?> {
    fun read(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Any?
    override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Any? = read(responseReader)
}
