/*
 * Turns a response reader into a DrmToken by handing it straight to GetDrmTokenQuery.DrmToken.map.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import readers.ResponseReader

class DrmTokenMapper() : DialogShowListener<GetDrmTokenQuery.DrmToken> {
  override fun map(reader: ResponseReader): GetDrmTokenQuery.DrmToken = GetDrmTokenQuery.DrmToken.map(reader)
}
