/*
 * Wraps a java.net.URL, forwarding openConnection and toString directly to it; openConnection may
 * throw IOException.
 */
package com.conviva.instrumentation.tracker

import java.io.IOException
import java.net.URL
import java.net.URLConnection

class URLWrapper(private val url: URL) {

    @Throws(IOException::class)
    fun openConnection(): URLConnection {
        return url.openConnection()
    }

    override fun toString(): String {
        return url.toString()
    }
}
