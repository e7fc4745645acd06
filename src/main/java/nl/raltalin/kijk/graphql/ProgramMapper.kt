/*
 * Maps a response reader to a GetPromotionsQuery.Program by delegating to Program's companion
 * invoke.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import response.ResponseReader

class ProgramMapper : DialogShowListener<GetPromotionsQuery.Program> {
  override fun map(reader: ResponseReader): GetPromotionsQuery.Program =
      GetPromotionsQuery.Program(reader)
}
