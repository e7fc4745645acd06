// Stand-in for the Cloudinary SDK's MediaManager and its URL builder (the SDK is not served); written from the
// app's callers (nl.raltalin.kijk.manager.CloudinaryManager), under the member names it calls. A "fetch" URL stands
// for the remote image itself (no image CDN here, so the image is delivered unchanged); other URLs are built as
// <host>/<cloud name>/image/<type>/<transformation>/<source>, the host replaced by kijk.backend.url when set.
package com.cloudinary.android

import android.content.Context
import v0.e

class MediaManager(context: Context, private val config: Map<String, Any?>) {

    /** A new URL builder on this manager's configuration. */
    fun A(): Url = Url(config)

    class Url(private val config: Map<String, Any?>) {

        /** The delivery type ("upload" unless set, "fetch" for remote images). */
        @JvmField
        var c_3: String = "upload"

        /** The transformation applied to the image. */
        @JvmField
        var e: e<*>? = null

        /** The URL of [source] with this builder's type and transformation. */
        fun b(source: String): String {
            if (c_3 == "fetch") return source
            val host = System.getProperty("kijk.backend.url")?.trimEnd('/')
                ?: ((if (config["secure"] == true) "https://" else "http://") + config["secure_distribution"])
            val transformation = e?.a.orEmpty().entries
                .filter { it.value != null }
                .map { (SHORT_NAMES[it.key] ?: it.key) + "_" + it.value }
                .sorted()
                .joinToString(",")
            val path = listOf(config["cloud_name"], "image", c_3, transformation, source.trimStart('/'))
                .filter { it != null && it.toString().isNotEmpty() }
                .joinToString("/")
            return "$host/$path"
        }
    }

    companion object {
        private val SHORT_NAMES = mapOf(
            "width" to "w", "height" to "h", "crop" to "c", "gravity" to "g", "quality" to "q",
            "fetch_format" to "f", "default_image" to "d", "dpr" to "dpr"
        )

        /** The manager of this process, once initialised. */
        @JvmField
        var h: MediaManager? = null

        /** The manager of this process; it must have been initialised. */
        @JvmStatic
        fun r(): MediaManager = h ?: throw IllegalStateException("Must initialize MediaManager before using")
    }
}
