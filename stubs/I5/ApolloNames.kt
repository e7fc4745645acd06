// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package I5

typealias ByteString = okio.ByteString
