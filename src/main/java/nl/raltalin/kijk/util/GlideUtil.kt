/*
 * Marks the app's Glide module and holds the image-loading helpers. The @GlideModule annotation on
 * an AppGlideModule subclass lets Glide's annotation processor register it. Each companion
 * function starts one Glide request into an ImageView. loadImageWithPlaceholder adds placeholder,
 * error and fallback drawables, a transition and a check for a closing activity.
 * loadImageWithoutCropping keeps the placeholder, error and fallback drawables but fits the whole
 * image inside the view.
 */
package nl.raltalin.kijk.util

import Z.o_2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

import i0.b_2

import app.cloudinary.k_2

@GlideModule
class GlideUtil : AppGlideModule() {

    companion object {

        fun loadImage(imageView: ImageView, imageUrl: String?) {
            // The request is tied to the view's own context, so this helper needs no separate
            // context argument.
            Glide.with(imageView.context)
                .asDrawable()
                .load(imageUrl)
                .t()
                .d(o_2.b)
                .into(imageView)
        }


        fun loadImageWithPlaceholder(
            imageView: ImageView,
            imageUrl: String?,
            defaultImageResId: Int,
            context: Context?,
            placeholderResId: Int?
        ) {
            // With no context nothing is loaded, and the view keeps whatever it already shows.
            if (context == null) return
            // Skip loading into an activity that is already going away
            if (context !is Application && context is Activity && (context.isDestroyed || context.isFinishing)) {
                return
            }
            // The one default drawable is passed to two of the request options below.
            val fallbackPlaceholder = ContextCompat.getDrawable(context, defaultImageResId)
            val placeholderImage =
                placeholderResId?.let { ContextCompat.getDrawable(context, it) }
            val transitionOption = b_2().apply {
                a = k_2()
            }
            Glide.with(context)
                .asDrawable()
                .load(imageUrl)
                .n(placeholderImage)
                .f(fallbackPlaceholder)
                .g(fallbackPlaceholder)
                .t()
                .d(o_2.b)
                .transition(transitionOption)
                .into(imageView)
        }

        /** As loadImageWithPlaceholder, with the whole image fitted inside the view rather than cropped to it. */
        fun loadImageWithoutCropping(
            imageView: ImageView,
            imageUrl: String?,
            defaultImageResId: Int,
            context: Context?,
            placeholderResId: Int?
        ) {
            if (context == null) return
            // In Glide, error covers failed loads and fallback covers a null imageUrl; both show
            // the default drawable here.
            val fallbackPlaceholder = ContextCompat.getDrawable(context, defaultImageResId)
            Glide.with(context)
                .load(imageUrl)
                .placeholder(placeholderResId?.let { ContextCompat.getDrawable(context, it) })
                .error(fallbackPlaceholder)
                .fallback(fallbackPlaceholder)
                .fitCenter()
                .into(imageView)
        }

    }
}
