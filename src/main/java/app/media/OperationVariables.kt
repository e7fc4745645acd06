package app.media

import com.apollographql.apollo.api.EnumValue
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * The variables of the overview queries of this package, by the query's number (0
 * GetEditorialRowsQuery, 1 GetHomeHeaderPromotionQuery, 2 GetHomeQuery): the slug, and the
 * client where the query takes one. An absent optional input is left out.
 */
class OperationVariables(val query: Any, val kind: Int) : z.t_2() {
    private fun inputs(): Map<String, Input<*>> =
        when (query) {
            is GetEditorialRowsQuery -> mapOf("slug" to Input.optional(query.slug), "client" to query.client)
            is GetHomeHeaderPromotionQuery -> mapOf("slug" to query.slug)
            else -> (query as GetHomeQuery).let { mapOf("slug" to it.slug, "client" to it.client) }
        }

    private fun value(input: Input<*>): Any? = input.value.let { if (it is EnumValue) it.rawValue else it }

    override fun c(): B.c = object : B.c {
        override fun f(writer: InputFieldWriter) {
            inputs().forEach { (name, input) -> if (input.defined) writer.writeString(name, value(input) as String?) }
        }
    }

    override fun d(): Map<String, Any?> =
        inputs().filterValues { it.defined }.mapValues { value(it.value) }
}

typealias QueryVariables = OperationVariables

/** The operation name of the overview queries of this package, by the same numbers. */
class QueryName(val kind: Int) : OperationName {
    override fun name(): String = when (kind) {
        0 -> "GetEditorialRows"
        1 -> "GetHomeHeaderPromotionQuery"
        else -> "GetHomeQuery"
    }
}

typealias QueryOperationName = QueryName
typealias OperationNames = QueryName
