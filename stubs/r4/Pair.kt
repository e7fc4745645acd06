// Join: the obfuscated name under which app/tracking/TrackingRegistry imports Kotlin's Pair.
package r4

typealias Pair<A, B> = kotlin.Pair<A, B>
