// Stand-in for the video player SDK (not served): a DRM callback that the playlist item carries (parcelable, as items are).
package T2

import android.os.Parcelable
import androidx.media3.exoplayer.drm.MediaDrmCallback

interface a_2 : MediaDrmCallback, Parcelable
