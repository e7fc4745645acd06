package nl.raltalin.kijk.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The last interceptor of the GraphQL clients' HTTP client: hands the request, as the
 * interceptors before it left it, to the network.
 */
class BaseApolloInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
