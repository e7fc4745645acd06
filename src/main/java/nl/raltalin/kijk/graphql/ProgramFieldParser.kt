/*
 * Turns GraphQL response data into the typed objects of the program-by-date, program, promotion
 * and search queries, with caseIndex naming the target. Cases handed a FieldReader call readObject
 * with a new parser whose index is the case that reads that object from a ResponseReader. Cases
 * handed a ResponseReader build the object from its response fields. One case maps a raw string to
 * a Client value.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.fragment.Items
import nl.raltalin.kijk.graphql.type.Client
import reader.FieldReader
import reader.ResponseReader

/**
 * Reads the objects of the program, promotion and search responses.
 * [caseIndex] selects the object type; list items are read by a nested parser for the matching object.
 */
class ProgramFieldParser(@JvmField val caseIndex: Int) : Function1<Any?, Any> {
    /**
     * The kind of p1 must match the case, because a FieldReader case given a ResponseReader, or
     * the reverse, fails its cast with ClassCastException.
     */
    override fun invoke(p1: Any?): Any {
        return when (caseIndex) {
            // For example, index 0 passes a parser with index 6 to readObject, so the nested
            // object's fields are read by case 6 into an ImageMedium.
            0 -> (p1 as FieldReader).readObject(ProgramFieldParser(6)) as GetProgramsByDateQuery.ImageMedium
            1 -> (p1 as FieldReader).readObject(ProgramFieldParser(5)) as GetProgramsByDateQuery.SeriesTvSeason
            2 -> GetProgramsByDateQuery.Series.invoke(p1 as ResponseReader)
            3 -> (p1 as FieldReader).readObject(ProgramFieldParser(4)) as GetProgramsByDateQuery.Medium
            4 -> GetProgramsByDateQuery.Medium.invoke(p1 as ResponseReader)
            5 -> GetProgramsByDateQuery.SeriesTvSeason.invoke(p1 as ResponseReader)
            6 -> GetProgramsByDateQuery.ImageMedium.invoke(p1 as ResponseReader)
            7 -> (p1 as FieldReader).readObject(ProgramFieldParser(8)) as GetProgramsByDateQuery.Item
            8 -> GetProgramsByDateQuery.Item.invoke(p1 as ResponseReader)
            9 -> GetProgramsQuery.Programs.invoke(p1 as ResponseReader)
            10 -> (p1 as FieldReader).readObject(ProgramFieldParser(15)) as GetProgramsQuery.ImageMedium
            11 -> (p1 as FieldReader).readObject(ProgramFieldParser(14)) as GetProgramsQuery.SeriesTvSeason
            12 -> GetProgramsQuery.Series.invoke(p1 as ResponseReader)
            // Index 13 pairs with 16 rather than a neighbouring index, so renumbering cases means
            // updating every such pairing too.
            13 -> (p1 as FieldReader).readObject(ProgramFieldParser(16)) as GetProgramsQuery.Medium
            14 -> GetProgramsQuery.SeriesTvSeason.invoke(p1 as ResponseReader)
            15 -> GetProgramsQuery.ImageMedium.invoke(p1 as ResponseReader)
            16 -> {
                val reader = p1 as ResponseReader
                val fields = GetProgramsQuery.Medium.RESPONSE_FIELDS
                // The non-null assertion throws NullPointerException when typename is missing,
                // while the second field may stay null.
                val typename = reader.readString(fields[0])!!
                val fieldValue = reader.readString(fields[1])
                GetProgramsQuery.Medium(typename, fieldValue)
            }
            17 -> (p1 as FieldReader).readObject(ProgramFieldParser(18)) as GetProgramsQuery.Item
            18 -> GetProgramsQuery.Item.invoke(p1 as ResponseReader)
            19 -> (p1 as FieldReader).readObject(ProgramFieldParser(20)) as GetPromotionsQuery.Promotion
            20 -> GetPromotionsQuery.Promotion.invoke(p1 as ResponseReader)
            21 -> GetPromotionsQuery.Series.invoke(p1 as ResponseReader)
            22 -> (p1 as FieldReader).readObject(ProgramFieldParser(23)) as GetPromotionsQuery.Medium
            23 -> GetPromotionsQuery.Medium.invoke(p1 as ResponseReader)
            // Pairs with case 27, which reads the promotion ImageMedium.
            24 -> (p1 as FieldReader).readObject(ProgramFieldParser(27)) as GetPromotionsQuery.ImageMedium
            25 -> {
                // A null raw value throws NullPointerException here, before the lookup can fall
                // back.
                val rawValue = (p1 as FieldReader).readString()!!
                // Raw values without a matching client map to UNKNOWN__
                Client.values().firstOrNull { it.rawValue == rawValue } ?: Client.UNKNOWN__
            }
            26 -> GetPromotionsQuery.Program.invoke(p1 as ResponseReader)
            27 -> GetPromotionsQuery.ImageMedium.invoke(p1 as ResponseReader)
            // Past this case, any index above 28 or below 0 reaches the else branch and reads
            // GetSearchQuery.Episodes, so an unknown index does not fail by itself.
            28 -> Items.invoke(p1 as ResponseReader)
            else -> GetSearchQuery.Episodes.invoke(p1 as ResponseReader)
        }
    }
}
