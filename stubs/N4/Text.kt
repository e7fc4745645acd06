// Stands in for the string helpers the interceptors call under these names.
package N4

object g_2 {
    fun a0(text: String, other: String, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
}

object o_2 {
    fun T(text: String, other: String): Boolean = text.contains(other)
}
