// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package bytes

typealias ByteString = okio.ByteString
typealias SerializedRequest = okio.ByteString
typealias OperationBytes = okio.ByteString
typealias RequestBody = okio.ByteString
