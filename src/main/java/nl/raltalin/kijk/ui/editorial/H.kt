package nl.raltalin.kijk.ui.editorial

/** The error an editorial query fails with. */
object H {
    typealias b_2 = com.apollographql.apollo.exception.ApolloException
}
