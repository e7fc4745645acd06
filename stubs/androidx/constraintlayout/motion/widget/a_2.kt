// Stands in for the hash helper a GraphQL class calls under this name: folds a string's hash into
// a running hash, (hash + text.hashCode()) * multiplier.
package androidx.constraintlayout.motion.widget

object a_2 {
    @JvmStatic
    fun c(hash: Int, multiplier: Int, text: String): Int = (hash + text.hashCode()) * multiplier
}
