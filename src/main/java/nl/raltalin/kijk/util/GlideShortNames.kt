package nl.raltalin.kijk.util

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy

// The short names GlideUtil calls Glide's request options by (as its last loader spells them out).

fun <T> RequestBuilder<T>.t(): RequestBuilder<T> = centerCrop()
fun <T> RequestBuilder<T>.d(strategy: DiskCacheStrategy): RequestBuilder<T> = diskCacheStrategy(strategy)
fun <T> RequestBuilder<T>.n(drawable: Drawable?): RequestBuilder<T> = placeholder(drawable)
fun <T> RequestBuilder<T>.f(drawable: Drawable?): RequestBuilder<T> = error(drawable)
fun <T> RequestBuilder<T>.g(drawable: Drawable?): RequestBuilder<T> = fallback(drawable)
