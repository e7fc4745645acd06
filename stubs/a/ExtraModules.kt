// Join: the obfuscated name of Glide's AppGlideModule, handed to app/tracking/TrackingRegistry's registry role.
package a

typealias ExtraModules = com.bumptech.glide.module.AppGlideModule
