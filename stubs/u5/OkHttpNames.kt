// Joins the names the project gives OkHttp 4 (okhttp 4.12.0): client, builder, URL, response and
// the interceptor (whose intercept the project calls a).
package u5

typealias A_2 = okhttp3.OkHttpClient
typealias z_2 = okhttp3.OkHttpClient.Builder
typealias t_2 = okhttp3.HttpUrl
typealias s_2 = okhttp3.HttpUrl.Builder
typealias G_2 = okhttp3.Response

interface u_2 : okhttp3.Interceptor {
    fun a(chain: okhttp3.Interceptor.Chain): okhttp3.Response
    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response = a(chain)
}
