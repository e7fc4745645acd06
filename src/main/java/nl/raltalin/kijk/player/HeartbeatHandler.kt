/*
 * Decides whether a playback position merits a progress heartbeat and, when a user ID is present,
 * sends a video-progress mutation, tracking a heartbeat event when the response carries progress.
 * sendHeartbeat filters positions against lastPosition and wasNearEnd; sendHeartbeatRequest skips
 * calls while inFlight and otherwise ends with advance, which moves lastPosition ahead by
 * heartbeatInterval.
 */
package nl.raltalin.kijk.player

import nl.raltalin.kijk.graphql.VideoProgressMutation
import nl.raltalin.kijk.manager.ProfileManager
import org.json.JSONObject

class HeartbeatHandler(
    private val profileManager: ProfileManager,
    private val tracker: Tracker
) {
    private var wasNearEnd = false
    var heartbeatCount = 0
    var lastPosition = 0.0
    var heartbeatInterval = 10
    private var inFlight = false

    suspend fun sendHeartbeat(
        data: HeartbeatData,
        mediaItem: JSONObject?
    ): Boolean {
        val (position, duration, userId, guid) = data
        // A position at 95% or more of the duration counts as near the end, e.g. 96 of 100.
        val nearEnd = position / duration >= 0.95
        // Valid on entering the end zone, or past 5% and beyond lastPosition; e.g. with
        // lastPosition 40, position 45 of 600 passes since 0.075 ≥ 0.05 and 45 > 40.
        val valid =
            (nearEnd && !wasNearEnd) || (position / duration >= 0.05 && position > lastPosition)

        if (!valid) {
            w0.k_2.j()
            return false
        }

        // Stored so the first clause passes only on entering the end zone.
        wasNearEnd = nearEnd

        // Without a user ID nothing is sent, yet the call still returns true.
        userId?.let {
            sendHeartbeatRequest(position, nearEnd, guid, mediaItem)
        }

        return true
    }

    private suspend fun sendHeartbeatRequest(
        position: Double,
        wasNearEnd: Boolean,
        guid: String,
        mediaItem: JSONObject?
    ) {
        if (!inFlight) {
            w0.k_2.j()

            try {
                inFlight = true
                val mutation = VideoProgressMutation(
                    guid = guid,
                    position = position,
                    completed = z.q_2(wasNearEnd, true)
                )
                val response = profileManager.mutate(mutation)
                val responseData = response.data as VideoProgressMutation.Data?
                if (responseData != null) {
                    if (responseData.videoProgress != null) {
                        w0.k_2.j()
                        tracker.track(
                            mediaItem,
                            Tracker.Action.HEARTBEAT,
                            emptyMap(),
                            emptyMap(),
                            position.toString()
                        )
                    } else {
                        val errors = response.errors
                        if (errors?.getOrNull(0) != null) {
                            errors[0].toString()
                        }
                        w0.k_2.m()
                    }
                }
                inFlight = false
            } catch (e: H.RequestException) {
                inFlight = false
                e.localizedMessage
                w0.k_2.m()
            } finally {
                inFlight = false
                advance(position)
            }
        }
    }

    /**
     * E.g. position 100 with interval 10 sets lastPosition to 110, so sendHeartbeat rejects
     * positions up to 110 unless they enter the end zone.
     */
    private fun advance(position: Double) {
        heartbeatCount++
        lastPosition = position + heartbeatInterval
        // After six heartbeats, send them less often.
        if (heartbeatCount == 6) {
            heartbeatInterval = 30
        }
    }

    data class HeartbeatData(
        val currentTime: Double,
        val duration: Double,
        val userId: String?,
        val guid: String
    )
}
