/*
 * Subclasses Operation.Variables and overrides valueMap and marshaller, the two hooks Apollo calls
 * to expose and serialize an operation's variables.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller

class GetVideoGuidByIdQueryVariables : Operation.Variables() {
  override fun valueMap(): Map<String, Any?> {
    LinkedHashMap<String, Any?>()
    throw NullPointerException()
  }

  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
    throw NullPointerException()
  }
}
