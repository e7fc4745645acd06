// Join: the obfuscated name of Glide's Request, which app/tracking/TrackingRegistry's request role clears.
package p0

typealias Clearable = com.bumptech.glide.request.Request
