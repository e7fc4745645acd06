/*
 * Builds GetDrmTokenQuery.Data from the object at its first response field, read by a fresh
 * DrmTokenMapper on each call.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import readers.ResponseReader

class GetDrmTokenQueryDataMapper() : DialogShowListener<GetDrmTokenQuery.Data> {
  override fun map(reader: ResponseReader): GetDrmTokenQuery.Data =
   GetDrmTokenQuery.Data(reader.readObject(GetDrmTokenQuery.Data.FIELDS[0]) { reader ->
     DrmTokenMapper().map(reader)
  })
}
