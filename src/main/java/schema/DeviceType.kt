package schema

/** The client kind the home query is asked for (phone or tablet). */
typealias DeviceType = nl.raltalin.kijk.graphql.type.Client
