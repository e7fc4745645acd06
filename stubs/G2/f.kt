// Joins the name the project gives OkHttp's request builder; f(n) is the connection pool of n
// idle connections the HTTP API builder keeps.
package G2

import java.util.concurrent.TimeUnit

typealias f = okhttp3.Request.Builder

fun f(maxIdleConnections: Int): okhttp3.ConnectionPool = okhttp3.ConnectionPool(maxIdleConnections, 5, TimeUnit.MINUTES)
