package nl.raltalin.kijk.api.interceptors

import okhttp3.Request

// The short name the SSO interceptor calls a request builder's header wrapper by.

val Request.Builder.c: app.http.b_2 get() = app.http.b_2(this)

// The interceptors and the token refresher read the stored user as a property.
val nl.raltalin.kijk.util.SecurePreferences.user: nl.raltalin.kijk.model.User? get() = loadUser()
