/*
 * Checks the cast image picker against a MediaMetadata built in the test. Images are added
 * landscape first and portrait second, so index 0 is landscape and index 1 is portrait. Only the
 * ImageHints type changes between the calls. Metadata without images yields null rather than
 * throwing.
 */
package nl.raltalin.kijk.chromecast

import android.net.Uri
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.common.images.WebImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cast notification and controls pick the portrait image (the second) for hint type 4 and
 * the landscape image (the first) otherwise.
 */
@RunWith(RobolectricTestRunner::class)
class CastOptionsProviderTest {

    @Test
    fun imageHintPicksLandscapeOrPortrait() {
        val picker = CastOptionsProvider.ImagePickerImpl()
        val landscape = WebImage(Uri.parse("https://images.example/landscape.png"))
        val portrait = WebImage(Uri.parse("https://images.example/portrait.png"))
        // The order of the addImage calls decides which image each hint returns. Swapping them
        // would swap both expectations.
        val metadata = MediaMetadata().apply {
            addImage(landscape)
            addImage(portrait)
        }

        assertEquals(portrait, picker.onPickImage(metadata, ImageHints(4, 0, 0)))
        assertEquals(landscape, picker.onPickImage(metadata, ImageHints(0, 0, 0)))
        // An empty MediaMetadata has no images, so even the portrait hint finds nothing and the
        // picker returns null.
        assertNull(picker.onPickImage(MediaMetadata(), ImageHints(4, 0, 0)))
    }
}
