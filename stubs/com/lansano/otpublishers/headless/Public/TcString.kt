// Stand-in for the consent SDK (part of OTPublishersHeadlessSDK): the IAB TCF v2 consent string a CMP keeps under
// IABTCF_TCString in the app's default preferences, here the core segment with the purposes given consent and no
// vendor list (the stand-in has none).
package com.lansano.otpublishers.headless.Public

import java.util.Base64

internal object TcString {

    /** The core segment for the purposes (1 to 24) given consent, created now, for language and country "NL". */
    fun encode(purposes: Set<Int>, now: Long = System.currentTimeMillis()): String {
        val bits = StringBuilder()
        fun put(value: Long, width: Int) = bits.append(value.toString(2).padStart(width, '0').takeLast(width))
        fun letters(text: String) = text.forEach { put((it - 'A').toLong(), 6) }
        put(2, 6)                        // version
        put(now / 100, 36)               // created, in deciseconds
        put(now / 100, 36)               // last updated
        put(0, 12); put(1, 12)           // CMP id and version
        put(1, 6)                        // consent screen
        letters("NL")                    // consent language
        put(1, 12)                       // vendor list version
        put(4, 6)                        // TCF policy version
        put(1, 1); put(0, 1)             // service-specific, standard texts
        put(0, 12)                       // special feature opt-ins
        (1..24).forEach { put(if (it in purposes) 1 else 0, 1) }
        put(0, 24)                       // legitimate interest transparency
        put(0, 1)                        // purpose one treatment
        letters("NL")                    // publisher country
        put(0, 16); put(0, 1)            // vendor consents: none
        put(0, 16); put(0, 1)            // vendor legitimate interests: none
        put(0, 12)                       // publisher restrictions: none
        while (bits.length % 8 != 0) bits.append('0')
        val bytes = bits.chunked(8).map { it.toInt(2).toByte() }.toByteArray()
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }
}
