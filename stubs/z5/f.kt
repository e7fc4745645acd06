// Joins the name the project gives OkHttp's interceptor chain.
package z5

typealias f = okhttp3.Interceptor.Chain
