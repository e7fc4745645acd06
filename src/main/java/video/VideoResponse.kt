package video

import graphql.ApiResponse
import nl.raltalin.kijk.graphql.GetVideoQuery

/** The backend's answer to the video query, as the player's video state carries it. */
typealias VideoResponse = ApiResponse<GetVideoQuery.Data>
