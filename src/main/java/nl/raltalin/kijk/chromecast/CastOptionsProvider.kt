/*
 * Supplies the Cast framework's options at startup: the default media receiver app, the expanded
 * controls activity, and an image picker. The picker chooses among the images in the cast
 * MediaMetadata. No additional session providers are offered.
 */
package nl.raltalin.kijk.chromecast

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.common.images.WebImage
import nl.raltalin.kijk.ui.activity.ExpandedControlsActivity

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        val mediaOptions = CastMediaOptions.Builder()
            .setImagePicker(ImagePickerImpl())
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        return CastOptions.Builder()
            .setCastMediaOptions(mediaOptions)
            .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): Nothing? {
        return null
    }

    /**
     * Images arrive in the order CastHandler.loadMedia added them, image and then portraitImage.
     * With no images it returns null and with one it returns that image, whatever the hint. With
     * two or more, hint type 4 gets index 1 and any other type gets index 0.
     */
    class ImagePickerImpl : ImagePicker() {
        override fun onPickImage(mediaMetadata: MediaMetadata?, type: ImageHints): WebImage? {
            if (mediaMetadata != null) {
                if (mediaMetadata.hasImages()) {
                    val images: List<WebImage> = mediaMetadata.images
                    if (images.size == 0) {
                        return null
                    } else if (images.size == 1) {
                        return images[0]
                    }
                    // Image type 4 uses the second image in the list
                    return if (type.type == 4) {
                        images[1]
                    } else {
                        images[0]
                    }
                }
            }
            return null
        }
    }
}
