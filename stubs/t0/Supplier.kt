// Join: the obfuscated name of Glide's supplier interface, which app/tracking/TrackingRegistry implements.
package t0

typealias Supplier<T> = com.bumptech.glide.util.GlideSuppliers.GlideSupplier<T>
