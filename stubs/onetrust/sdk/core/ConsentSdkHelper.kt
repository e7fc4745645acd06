// Joins the name GetPromotionsQuery gives Apollo 2's InputFieldWriter.
package onetrust.sdk.core

typealias ConsentSdkHelper = com.apollographql.apollo.api.internal.InputFieldWriter
