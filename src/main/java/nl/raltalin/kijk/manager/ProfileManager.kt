/*
 * Reads and edits the profile through GraphQL. Watchlist entries are stored or deleted by a path
 * key built from the program id, and video progress feeds the continue-watching guid map.
 */
package nl.raltalin.kijk.manager

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.apollographql.apollo.api.Input
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.graphql.GetVideoProgressQuery
import nl.raltalin.kijk.graphql.UpdateProfileMutation
import nl.raltalin.kijk.graphql.type.Action
import nl.raltalin.kijk.util.ContinueWatchingUtils

class ProfileManager(
    api: KijkApi,
    localBroadcastManager: LocalBroadcastManager,
    connectivityManager: KijkConnectivityManger,
) : BaseManager(api, localBroadcastManager, connectivityManager) {

    /**
     * The path key is watchlist.programs followed by the id, such as watchlist.programs.123, and
     * no value is sent.
     */
    suspend fun addToWatchlist(programId: String) =
        mutate(
            UpdateProfileMutation(
                Action.STORE,
                "watchlist.programs.$programId",
                Input.absent()
            )
        )

    /**
     * The progress query is sent only when onlyFilled is true; missing data becomes an empty list,
     * which is passed to prepareVideoGuids with the caller's map.
     */
    suspend fun fillProgressAndGuids(onlyFilled: Boolean, guids: MutableMap<String, in Double>) =
        if (onlyFilled) {
            ContinueWatchingUtils.prepareVideoGuids(
                queryPost(GetVideoProgressQuery()).data?.videoProgress.orEmpty(),
                guids
            )
        } else {
            emptyList()
        }

    suspend fun removeFromWatchlist(programId: String) =
        mutate(
            UpdateProfileMutation(
                Action.DELETE,
                "watchlist.programs.$programId",
                Input.absent()
            )
        )
}
