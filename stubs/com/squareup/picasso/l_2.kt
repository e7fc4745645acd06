// Joins the name the project gives Apollo 2's client (apollo-runtime 2.5.14).
package com.squareup.picasso

typealias l_2 = com.apollographql.apollo.ApolloClient
