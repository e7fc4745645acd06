// Join: the obfuscated name under which model/SearchClip builds and returns Kotlin's Pair (image url and type).
package r4

typealias i_2<A, B> = kotlin.Pair<A, B>
