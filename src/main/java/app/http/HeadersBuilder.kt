package app.http

import app.net.HeaderSet

/**
 * Collects header names and values as consecutive entries of [headers] and builds a [HeaderSet] from them.
 */
class HeadersBuilder(kind: Int) {
    @JvmField
    val headers: ArrayList<String> = when (kind) {
        1 -> ArrayList()
        // Capacity 20 holds ten name/value pairs before the list has to grow.
        2 -> ArrayList(20)
        else -> ArrayList()
    }

    /** Add a header with the specified name and value after checking both. */
    fun add(name: String, value: String) {
        com.bumptech.glide.d.t(name)
        com.bumptech.glide.d.v(value, name)
        addUnchecked(name, value)
    }

    /** Add a header line without any validation. */
    fun addLine(line: String) {
        // Searching from index 1 keeps a leading colon in the name, so ":path: /" gives the name
        // ":path" and the value " /" before trimming.
        val index = line.indexOf(':', 1)
        if (index != -1) {
            addUnchecked(line.substring(0, index), line.substring(index + 1))
        } else if (line[0] == ':') {
            // Work around empty header names and header names that start with a colon.
            addUnchecked("", line.substring(1)) // Empty header name.
        } else {
            addUnchecked("", line) // No header name.
        }
    }

    fun addUnchecked(name: String, value: String) {
        headers.add(name)
        // Only the value is trimmed. Names are stored exactly as given.
        headers.add(value.trim())
    }

    fun build(): HeaderSet {
        return HeaderSet(headers.toTypedArray())
    }

    operator fun get(name: String): String? {
        // Later entries win, so search from the end.
        for (i in headers.size - 2 downTo 0 step 2) {
            if (name.equals(headers[i], ignoreCase = true)) {
                return headers[i + 1]
            }
        }

        return null
    }

    fun removeAll(name: String) {
        run {
            var i = 0
            while (i < headers.size) {
                if (name.equals(headers[i], ignoreCase = true)) {
                    headers.removeAt(i) // name
                    headers.removeAt(i) // value
                    // The next pair has shifted into index i, so step back to check it again after
                    // the increment below.
                    i -= 2
                }
                i += 2
            }
        }
    }
}
