package platform

/** The client kind the editorial query is asked for (phone or tablet). */
typealias EventSource = nl.raltalin.kijk.graphql.type.Client
