/*
 * Carries everything the player gets for one video: playable sources with optional DRM settings,
 * extra tracks, display text and images, a JSON metadata object, and program and series details
 * from the GraphQL video query. Nothing here is computed; values are stored exactly as given.
 */
package nl.raltalin.kijk.player

import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.graphql.GetVideoQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import org.json.JSONObject

/**
 * Everything the player needs for one video; sources, tracks and metadata are non-null, so callers
 * must check the other fields.
 */
class VideoData(
    val sources: List<VideoSource>,
    val tracks: List<VideoTrack>,
    val guid: String?,
    val title: String?,
    val image: String?,
    val portraitImage: String?,
    val metadata: JSONObject,
    val description: String?,
    val duration: Double?,
    val type: ProgramType?,
    val series: GetVideoQuery.Series?,
    val customMediaType: CustomMediaType?
) {
    /**
     * One playable stream; a null drm means no DRM settings come with this source.
     */
    data class VideoSource(
        val type: String?,
        val file: String?,
        val drm: Drm?
    ) {
        /**
         * Only type is required, and customMediaType falls back to VOD when the caller passes
         * nothing.
         */
        data class Drm(
            val type: String,
            val releasePid: String?,
            val url: String?,
            val certificateUrl: String?,
            val processSpcUrl: String?,
            val customMediaType: CustomMediaType = CustomMediaType.VOD
        )
    }

    data class VideoTrack(val type: String?, val file: String?, val kind: String?, val label: String?)
    /**
     * VideoData is a plain class rather than a data class, so this string is written out by hand
     * with every field in declaration order, while equality stays by identity.
     */
    override fun toString() = "VideoData(" +
            "sources=$sources, " +
            "tracks=$tracks, " +
            "guid=$guid, " +
            "title=$title, " +
            "image=$image, " +
            "portraitImage=$portraitImage, " +
            "metadata=$metadata, " +
            "description=$description, " +
            "duration=$duration, " +
            "type=$type, " +
            "series=$series, " +
            "customMediaType=$customMediaType)"
}
