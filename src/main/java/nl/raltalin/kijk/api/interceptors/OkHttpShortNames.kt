package nl.raltalin.kijk.api.interceptors

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

// The short names the interceptors call OkHttp's chain, request and URL members by.

val Interceptor.Chain.e: Request get() = request()
fun Interceptor.Chain.b(request: Request): Response = proceed(request)
val Request.b: HttpUrl get() = url
fun Request.u(): Request.Builder = newBuilder()
fun Request.Builder.h(name: String, value: String): Request.Builder = header(name, value)
fun Request.Builder.f(): Request = build()
val Request.Builder.c: app.http.b_2 get() = app.http.b_2(this)
val HttpUrl.i: String get() = toString()
fun HttpUrl.b(): String = toString()

// The interceptors and the token refresher read the stored user as a property.
val nl.raltalin.kijk.util.SecurePreferences.user: nl.raltalin.kijk.model.User? get() = loadUser()
