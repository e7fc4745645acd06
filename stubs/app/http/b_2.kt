// Stands in for the header adder the SSO interceptor calls: adds a header to a request builder.
package app.http

class b_2(private val builder: okhttp3.Request.Builder) {
    fun a(name: String, value: String) {
        builder.addHeader(name, value)
    }
}
