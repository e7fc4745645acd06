// Stand-in for the app's backend (part of BackendServer): a small GraphQL reader and executor. It parses the
// documents the app sends (operations, variables, fields with aliases and arguments, fragments, inline
// fragments, @include/@skip) and answers each field from plain maps, so every answer has the shape its
// document asks for.
package backend

class GqlError(message: String, val code: String? = null) : Exception(message)

/** A field whose value is computed from its arguments (root fields, filtered lists). */
fun interface Resolver { fun resolve(args: Map<String, Any?>): Any? }

class Field(val alias: String?, val name: String, val args: Map<String, Any?>, val dirs: Map<String, Map<String, Any?>>, val sels: List<Any>)
class Spread(val name: String, val dirs: Map<String, Map<String, Any?>>)
class Inline(val on: String?, val dirs: Map<String, Map<String, Any?>>, val sels: List<Any>)
class Operation(val type: String, val name: String?, val defaults: Map<String, Any?>, val sels: List<Any>)
class Var(val name: String)
class Enum(val value: String)

class Document(text: String) {
    val operations = mutableListOf<Operation>()
    val fragments = mutableMapOf<String, Pair<String, List<Any>>>()
    /**
     * Block strings ("""...""") have no pattern here, unlike the GraphQL spec, which reads them as
     * one string; commas match no pattern and drop out, as the spec's ignored commas do.
     */
    private val tokens = Regex("""\.\.\.|[{}()\[\]:!$=@]|-?\d+(?:\.\d+)?(?:[eE][+-]?\d+)?|"(?:[^"\\]|\\.)*"|[_A-Za-z][_0-9A-Za-z]*""")
        .findAll(text.replace(Regex("#[^\n]*"), "")).map { it.value }.toList()
    private var i = 0

    init {
        while (i < tokens.size) {
            when (peek()) {
                "{" -> operations += Operation("query", null, emptyMap(), selections())
                "fragment" -> { next(); val name = next(); next(); val on = next(); fragments[name] = on to selections() }
                else -> {
                    val type = next()
                    val name = if (peek() != "(" && peek() != "{" && peek() != "@") next() else null
                    val defaults = mutableMapOf<String, Any?>()
                    if (peek() == "(") {
                        next()
                        while (peek() != ")") {
                            expect("$"); val v = next(); expect(":"); skipType()
                            if (peek() == "=") { next(); defaults[v] = value() }
                        }
                        next()
                    }
                    directives()
                    operations += Operation(type, name, defaults, selections())
                }
            }
        }
    }

    private fun peek() = tokens.getOrNull(i)
    private fun next() = tokens.getOrNull(i++) ?: throw GqlError("Syntax Error: unexpected end of document", "GRAPHQL_PARSE_FAILED")
    private fun expect(t: String) { val n = next(); if (n != t) throw GqlError("Syntax Error: expected $t, found $n", "GRAPHQL_PARSE_FAILED") }

    private fun skipType() {
        if (peek() == "[") { next(); skipType(); expect("]") } else next()
        if (peek() == "!") next()
    }

    private fun value(): Any? = when (val t = next()) {
        "$" -> Var(next())
        "[" -> buildList { while (peek() != "]") add(value()); next() }
        "{" -> buildMap { while (peek() != "}") { val k = next(); expect(":"); put(k, value()) }; next() }
        "true" -> true
        "false" -> false
        "null" -> null
        else -> when {
            t.startsWith("\"") -> t.substring(1, t.length - 1).replace(Regex("""\\(.)""")) { m ->
                when (val c = m.groupValues[1]) { "n" -> "\n"; "t" -> "\t"; else -> c }
            }
            t[0] == '-' || t[0].isDigit() -> if (t.contains('.') || t.contains('e', true)) t.toDouble() else t.toLong()
            else -> Enum(t)
        }
    }

    private fun arguments(): Map<String, Any?> {
        if (peek() != "(") return emptyMap()
        next()
        return buildMap { while (peek() != ")") { val k = next(); expect(":"); put(k, value()) }; next() }
    }

    private fun directives(): Map<String, Map<String, Any?>> =
        buildMap { while (peek() == "@") { next(); val name = next(); put(name, arguments()) } }

    private fun selections(): List<Any> {
        expect("{")
        val list = mutableListOf<Any>()
        while (peek() != "}") {
            if (peek() == "...") {
                next()
                if (peek() == "on" || peek() == "{" || peek() == "@") {
                    val on = if (peek() == "on") { next(); next() } else null
                    list += Inline(on, directives(), selections())
                } else list += Spread(next(), directives())
            } else {
                var name = next()
                var alias: String? = null
                if (peek() == ":") { next(); alias = name; name = next() }
                list += Field(alias, name, arguments(), directives(), if (peek() == "{") selections() else emptyList())
            }
        }
        next()
        return list
    }
}

/**
 * Runs one operation of a document against a root object. Objects are maps whose values are plain data or
 * [Resolver]s; an object without "__typename" takes the type that [typeOf] names for the field holding it.
 */
class Executor(
    private val doc: Document,
    private val variables: Map<String, Any?>,
    private val concreteTypes: Set<String>,
    private val typeOf: (String) -> String,
) {
    val errors = mutableListOf<Map<String, Any?>>()

    fun run(op: Operation, root: Map<String, Any?>): Map<String, Any?> =
        complete(root, op.sels, emptyList(), if (op.type == "mutation") "Mutation" else "Query") as Map<String, Any?>

    /**
     * A variable is read only from the map given to the constructor. Operation.defaults is never
     * read here, so a declared default applies only if the caller has put it into that map, unlike
     * the spec, which fills in defaults itself.
     */
    private fun arg(v: Any?): Any? = when (v) {
        is Var -> variables[v.name]
        is Enum -> v.value
        is List<*> -> v.map { arg(it) }
        is Map<*, *> -> v.mapValues { arg(it.value) }
        else -> v
    }

    private fun included(dirs: Map<String, Map<String, Any?>>) =
        dirs["skip"]?.let { arg(it["if"]) != true } ?: true && dirs["include"]?.let { arg(it["if"]) == true } ?: true

    /**
     * A type condition that names no concrete type matches every object in this stub. The GraphQL
     * spec matches an interface or union only when the object's type belongs to it.
     */
    private fun matches(on: String?, typename: String) = on == null || on == typename || on !in concreteTypes

    private fun collect(sels: List<Any>, typename: String, into: LinkedHashMap<String, MutableList<Field>>): LinkedHashMap<String, MutableList<Field>> {
        for (s in sels) when (s) {
            is Field -> if (included(s.dirs)) into.getOrPut(s.alias ?: s.name) { mutableListOf() } += s
            is Inline -> if (included(s.dirs) && matches(s.on, typename)) collect(s.sels, typename, into)
            is Spread -> if (included(s.dirs)) {
                // The spec rejects an unknown fragment in validation, before any data is returned.
                // Here it surfaces only when reached: inside a field it becomes that field's error
                // and null, and at the root it throws out of run.
                val (on, fsels) = doc.fragments[s.name] ?: throw GqlError("Unknown fragment \"${s.name}\".", "GRAPHQL_VALIDATION_FAILED")
                if (matches(on, typename)) collect(fsels, typename, into)
            }
        }
        return into
    }

    private fun complete(value: Any?, sels: List<Any>, path: List<Any>, typename: String): Any? = when {
        value == null -> null
        value is List<*> -> value.mapIndexed { n, v -> complete(v, sels, path + n, typename) }
        value is Map<*, *> && sels.isNotEmpty() -> {
            val obj = value as Map<String, Any?>
            val type = obj["__typename"] as? String ?: typename
            val out = LinkedHashMap<String, Any?>()
            for ((key, fields) in collect(sels, type, LinkedHashMap())) {
                // Only the first field's name and arguments are used; later fields under the same
                // key add only their sub-selections. The spec's validation rejects such fields
                // when their names or arguments differ.
                val f = fields[0]
                out[key] = if (f.name == "__typename") type else try {
                    val raw = obj[f.name]
                    val v = if (raw is Resolver) raw.resolve(f.args.mapValues { arg(it.value) }) else raw
                    complete(v, fields.flatMap { it.sels }, path + key, typeOf(f.name))
                } catch (e: GqlError) {
                    errors += linkedMapOf("message" to e.message, "path" to path + key,
                        "extensions" to e.code?.let { mapOf("code" to it) })
                    null
                }
            }
            out
        }
        else -> value
    }
}
