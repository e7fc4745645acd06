package nl.raltalin.kijk.manager

import kotlin.math.ceil
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.util.UIUtils
import v0.e
import com.cloudinary.android.MediaManager as l_2

/**
 * Class to handle the Cloudinary features used by the app.
 *
 * @property app Instance of the KijkApp, which is used to initialize the media manager and to scale image sizes.
 * @constructor Creates an instance of the CloudinaryManager with the given KijkApp instance.
 */
open class CloudinaryManager(private val app: KijkApp) {

    /**
     * Initializes a new MediaManager instance. Throws an IllegalStateException if it has already been initialized.
     */
    init {
        val cloudNameValue = "YOUR_CLOUD_NAME"
        val cloudinarySecureDistributionValue = "images.example"
        val secureValue = true

        // Applies custom config to media manager
        val config = hashMapOf(
            "cloud_name" to cloudNameValue,
            "secure_distribution" to cloudinarySecureDistributionValue,
            "secure" to secureValue
        )
        // The null check and the assignment of l_2.h share one lock, so two managers constructed
        // at the same time cannot both pass the check.
        synchronized(l_2::class.java) {
            if (l_2.h != null) {
                // Constructing a second CloudinaryManager in the same process always ends here, so
                // the app must create exactly one.
                throw IllegalStateException("MediaManager is already initialized")
            }
            l_2.h = l_2(app, config)
        }
    }

    companion object {
        /**
         * Builds the image url using cloudinary sdk.
         *
         * @param url The source image url. Can be a local file path or a web URL.
         * @param type Defines the type of the image. It can be: local/remote/invalid.
         * @param width Defines the target image width.
         * @param height Defines the target image height.
         * @return If an invalid arguments are passed, "error" string is returned. Otherwise, the customized url would be returned.
         */
        fun buildImageUrl(url: String, type: CustomImageMediaType, width: Int, height: Int): String {
            // Check if the image is valid for loading or not.
            if (type == CustomImageMediaType.INVALID || url.isEmpty() || url == "error") return "error"

            // Define cloudinary transformation options, like the quality & format.
            val transformation = e<e<*>>().apply {
                val defaultImage = "placeholder_1200x800.png"
                val quality = "65"
                val dpr = "1.0"
                val gravity = "face"
                val crop = "fill"
                val fetchFormat = "jpg"

                a["default_image"] = defaultImage
                a["gravity"] = gravity
                a["crop"] = crop
                a["dpr"] = dpr
                a["quality"] = quality
                a["fetch_format"] = fetchFormat

                // Rounding to 100 px steps gives nearby sizes the same transformation. For
                // example, 250 gives 2.5, ceil makes it 3, so the result is 300. A size of 0 stays
                // 0, and -50 rounds to 0, so neither sets a size.
                val imageTolerance = 100.0

                // Round the target size up to a multiple of the tolerance.
                val targetWidth = imageTolerance * ceil(width / imageTolerance)
                val targetHeight = imageTolerance * ceil(height / imageTolerance)

                // Scale by width when it is at least as large as the height
                if (targetWidth >= targetHeight && targetWidth > 0) {
                    // Both sizes are set when the rounded width is not smaller than the rounded
                    // height, so 250x180 becomes 300x200. For 180x250, only height 300 is set.
                    a["width"] = targetWidth.toInt()
                }

                // Scale by height whenever it is set
                if (targetHeight > 0) {
                    a["height"] = targetHeight.toInt()
                }
            }

            // Remote images use the "fetch" delivery type.
            return if (type == CustomImageMediaType.REMOTE) {
                val imageUrl = l_2.r().A()
                imageUrl.c_3 = "fetch"
                imageUrl.e = transformation
                imageUrl.b(url)
            } else {
                // Every type other than INVALID and REMOTE takes this branch, because INVALID
                // already returned "error".
                val imageUrl = l_2.r().A()
                imageUrl.e = transformation
                imageUrl.b(url)
            }
        }

        /**
         * Build a custom image URL with a placeholder and transformations dynamically applied.
         * This function is similar to the standard image URL builder but includes support for a placeholder image and specific height/width
         * settings for placeholders.
         *
         * @param url The source image URL, either a local file path or a web URL.
         * @param type The type of the image, specifying whether it's local, remote, or invalid. This determines how the URL is generated.
         * @param width The desired width of the target image.
         * @param height The desired height of the target image.
         * @param placeholderHeight The height of the placeholder image.
         * @param placeholderWidth The width of the placeholder image.
         * @return The generated image URL with applied transformations and placeholder. If the input `url` is invalid or type is `INVALID`,
         * it returns "error".
         */
        fun buildImageUrlWithPlaceholder(
            url: String,
            type: CustomImageMediaType,
            width: Int,
            height: Int,
            placeholderHeight: Int,
            placeholderWidth: Int
        ): String {
            // Check if the image is valid for loading or not.
            if (type == CustomImageMediaType.INVALID || url.isEmpty() || url == "error") return "error"

            // Define cloudinary transformation options, like the quality, format, default image & gravity
            val transformation = e<e<*>>().apply {
                // A placeholder 1200 wide and 800 high gives "placeholder_1200x800.png", the same
                // default image that buildImageUrl uses.
                val defaultImage = "placeholder_" + "${placeholderWidth}x$placeholderHeight" + ".png"
                val quality = "65"
                val dpr = "1.0"
                val gravity = "faces"
                val crop = "fill"
                val fetchFormat = "jpg"

                // Placeholder image and its size
                a["default_image"] = defaultImage
                a["gravity"] = gravity
                // At most one of these two is assigned again below with the rounded target size.
                // When width and height are both 0, the placeholder sizes stay.
                a["height"] = placeholderHeight
                a["width"] = placeholderWidth

                // Apply other params
                a["crop"] = crop
                a["dpr"] = dpr
                a["quality"] = quality
                a["fetch_format"] = fetchFormat

                val imageTolerance = 100.0
                // Round the target size up to a multiple of the tolerance.
                val targetWidth = imageTolerance * ceil(width / imageTolerance)
                val targetHeight = imageTolerance * ceil(height / imageTolerance)

                // Scale by width when it is at least as large as the height, otherwise by height
                if (targetWidth >= targetHeight && targetWidth > 0) {
                    a["width"] = targetWidth.toInt()
                } else if (height > 0) {
                    a["height"] = targetHeight.toInt()
                }
            }

            // Remote images use the "fetch" delivery type.
            return if (type == CustomImageMediaType.REMOTE) {
                val imageUrl = l_2.r().A()
                imageUrl.c_3 = "fetch"
                imageUrl.e = transformation
                imageUrl.b(url)
            } else {
                val imageUrl = l_2.r().A()
                imageUrl.e = transformation
                imageUrl.b(url)
            }
        }
    }

    /** The companion's builder on the instance the adapters are given; an image without a type is invalid. */
    fun buildImageUrl(publicId: String, cloudImageName: CustomImageMediaType?, width: Int, height: Int): String =
        Companion.buildImageUrl(publicId, cloudImageName ?: CustomImageMediaType.INVALID, width, height)

    fun buildImageUrlWithPlaceholder(
        url: String, type: CustomImageMediaType, width: Int, height: Int, placeholderHeight: Int, placeholderWidth: Int
    ): String = Companion.buildImageUrlWithPlaceholder(url, type, width, height, placeholderHeight, placeholderWidth)

    /**
     * Builds a customized image url using cloudinary sdk. The built url would be a scaled image with the provided dimension.
     *
     * @param url The source image url. Can be a local file path or a web URL.
     * @param type Defines the type of the image. It can be: local/remote/invalid.
     * @param height Defines the size which would scale the image.
     * @return If an invalid arguments are passed, "error" string is returned. Otherwise, the customized url would be returned.
     */
    fun buildScaledImageUrl(url: String, type: CustomImageMediaType, height: Int): String {
        // Check if the given image type is valid for loading or not.
        if (type == CustomImageMediaType.INVALID || url.isEmpty() || url == "error") return "error"

        // Unlike the companion builders, this does not round to 100 px steps and sets only height,
        // so with "scale" the width follows the image's aspect ratio.
        val transformation = e<e<*>>().apply {
            val fetchFormat = "png"
            val dpr = "1.0"
            val crop = "scale"

            a["crop"] = crop
            a["dpr"] = dpr
            a["fetch_format"] = fetchFormat
            // height is in dp and is converted to pixels for the current screen. toInt truncates
            // the result, so 100.9 px becomes 100.
            a["height"] = UIUtils.dpToPx(app, height.toFloat()).toInt()
        }

        // Remote images use the "fetch" delivery type.
        val imageUrl = l_2.r().A()
        // "fetch" is applied only for the REMOTE type. INVALID, empty or "error" input is
        // turned away above.
        if (type == CustomImageMediaType.REMOTE) imageUrl.c_3 = "fetch"
        imageUrl.e = transformation
        return imageUrl.b(url)
    }
}
