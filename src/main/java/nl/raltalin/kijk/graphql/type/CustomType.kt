/*
 * Lists the GraphQL custom scalars as enum constants, each overriding typeName with the scalar's
 * schema name and className with the Kotlin class name its values use.
 */
package nl.raltalin.kijk.graphql.type

import z.C_2

enum class CustomType: C_2 {
    AWSDATE {
        override fun typeName(): String {
            return "AWSDate"
        }
        override fun className(): String {
            return "kotlin.Any"
        }
    },
    AWSDATETIME {
        override fun typeName(): String {
            return "AWSDateTime"
        }
        override fun className(): String {
            return "kotlin.Any"
        }
    },
    AWSTIMESTAMP {
        override fun typeName(): String {
            return "AWSTimestamp"
        }
        override fun className(): String {
            return "kotlin.Any"
        }
    },
    ID {
        override fun typeName(): String {
            return "ID"
        }
        override fun className(): String {
            // ID is the only scalar mapped to a concrete class; all the others use kotlin.Any.
            return "kotlin.String"
        }
    },
    JSON {
        override fun typeName(): String {
            return "JSON"
        }
        override fun className(): String {
            return "kotlin.Any"
        }
    },
    LONG {
        override fun typeName(): String {
            return "Long"
        }
        override fun className(): String {
            return "kotlin.Any"
        }
    };
    /**
     * Declared abstract so every constant must supply both names.
     */
    abstract override fun typeName(): String
    abstract override fun className(): String
}
