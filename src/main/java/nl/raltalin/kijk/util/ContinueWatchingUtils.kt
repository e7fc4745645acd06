/*
 * Builds continue-watching entries from two query results. prepareVideoGuids keeps the unfinished
 * progress entries and writes each position into a caller-supplied map. It returns their guids
 * with the most recently updated first. buildContinueWatchingModels turns program items into
 * ContinueWatchingModel values and reads each item's progress back from a map of that shape by
 * guid.
 */
package nl.raltalin.kijk.util

import java.util.Date

import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.graphql.GetVideoProgressQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.model.ContinueWatchingModel

class ContinueWatchingUtils {
    companion object {
        fun buildContinueWatchingModels(
            items: List<GetProgramsQuery.Item?>,
            progressMap: Map<String, Double>
        ): ArrayList<ContinueWatchingModel> {
            // Null items are not skipped, so each item, null included, yields one model and the
            // output always has the same length as the input.
            val outList = ArrayList<ContinueWatchingModel>(items.size)
            items.forEach { item ->
                val guid = item?.guid
                // Movies and clips use their own title; every other type uses its series title.
                val showName = if (item?.type == ProgramType.MOVIE || item?.type == ProgramType.CLIP) {
                    item?.title
                } else {
                    item?.series?.title
                }
                // An item without a guid, or one missing from the map, shows 0.0 progress.
                val progress = guid?.let { progressMap[it] } ?: 0.0
                val imageMedia = item?.imageMedia
                val type = item?.type
                val genre = item?.displayGenre
                val programId = item?.id
                val seriesSlug = item?.series?.slug
                val seriesGuid = item?.series?.id
                val seriesTitle = item?.series?.title ?: ""
                // Only the fixed set of tracking keys is kept, and null metadata gives an empty
                // map.
                val metadata = convertJsonAnyToStringMapAndFilter(item?.metadata)
                val tvSeasonId = item?.tvSeasonId ?: ""
                val seasonNumber = item?.seasonNumber
                val episode = item?.tvSeasonEpisodeNumber
                val duration = item?.duration
                val updatedAt = item?.updated
                // Only a numeric update time becomes a Date; any other value gives null.
                val updatedAtDate = (updatedAt as? Number)?.toLong()?.let { Date(it) }
                // Expiration comes from the first media entry only, and a value that is not a
                // whole-number string gives null.
                val exp: Long? =
                    item?.media?.firstOrNull()?.expirationDate?.toLongOrNull()

                outList.add(
                    ContinueWatchingModel(
                        imageMedia = imageMedia,
                        type = type,
                        displayGenre = genre,
                        id = programId,
                        guid = guid,
                        slug = seriesSlug,
                        seriesId = seriesGuid,
                        title = showName,
                        seriesTitle = seriesTitle,
                        progress = progress,
                        metadata = metadata,
                        seasonId = tvSeasonId,
                        seasonNumber = seasonNumber,
                        episodeNumber = episode,
                        duration = duration,
                        updated = updatedAtDate,
                        expirationDate = exp
                    )
                )
            }
            return outList
        }

        /**
         * Because progressMap is typed MutableMap<String, in Double>, a map with a wider value
         * type, such as MutableMap<String, Any>, can be filled too.
         */
        fun prepareVideoGuids(
            videoProgresses: List<GetVideoProgressQuery.VideoProgress?>,
            progressMap: MutableMap<String, in Double>
        ): ArrayList<String> {
            val withTime = ArrayList<Pair<String, GetVideoProgressQuery.VideoProgress>>()
            videoProgresses.forEach { vp ->
                val g = vp?.guid ?: return@forEach
                val completed = vp.completed
                // Only an explicit false counts as unfinished. True or null drops the entry, and
                // its position is not recorded. A missing position is stored as 0.0.
                if (completed == false) {
                    val pos = vp.position ?: 0.0
                    // A repeated guid overwrites the earlier position in the map but still adds
                    // another list entry.
                    progressMap[g] = pos
                    withTime.add(Pair(g, vp))
                }
            }
            // Most recently updated first
            withTime.sortWith { b, a ->
                compareValues(a.second.updatedAt, b.second.updatedAt)
            }
            // The comparator above names its parameters in reverse, which sorts in descending
            // order. compareValues treats a null updatedAt as smallest, so those entries come
            // last. Only the guids are returned; positions reach the caller through progressMap.
            return ArrayList<String>(withTime.size).apply {
                withTime.forEach { pair -> add(pair.first) }
            }
        }
    }
}
