/*
 * Supplies the Cast framework with its options. The media options use the nested image picker and
 * open ExpandedControlsActivity as the expanded controller, and a fixed receiver application id is
 * set. No additional session providers are given.
 */
package nl.raltalin.kijk.player.cast

import android.content.Context
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.common.images.WebImage
import nl.raltalin.kijk.activity.ExpandedControlsActivity

/**
 * Provides [CastOptions] which configures the Cast framework.
 */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val mediaOptions = CastMediaOptions.Builder()
            .setImagePicker(CastImagePicker())
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        return CastOptions.Builder()
            .setCastMediaOptions(mediaOptions)
            .setReceiverApplicationId("CC1AD845")
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): Nothing? =
        null

    /**
     * CastImagePicker for the Cast metadata image
     */
    class CastImagePicker : ImagePicker() {
        /**
         * Returns null when the metadata has no images and the only image when there is one. When
         * type is 4 and there are at least two images, it returns the second image; otherwise it
         * returns the first.
         */
        override fun onPickImage(mediaMetadata: MediaMetadata, type: Int): WebImage? =
            when {
                !mediaMetadata.hasImages() ->
                    null
                mediaMetadata.images.size == 0 ->
                    null
                mediaMetadata.images.size == 1 ->
                    mediaMetadata.images[0]
                type == 4 ->
                    mediaMetadata.images[1]
                else ->
                    mediaMetadata.images[0]
            }
    }

}
