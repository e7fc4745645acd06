// Joins the name the interceptors give OkHttp's request.
package app.cloudinary

typealias l_2 = okhttp3.Request
