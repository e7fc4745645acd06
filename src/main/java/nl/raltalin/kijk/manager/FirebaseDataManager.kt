package nl.raltalin.kijk.manager

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK

/**
 * Class that holds the Firebase analytics instance and the names of the tracked events and params.
 *
 * @param appContext Application Context.
 */
class FirebaseDataManager(appContext: Context, val oneTrustSDK: OTPublishersHeadlessSDK) {

    /** The consent SDK, under the name the analytics queue reads it by. */
    val oneTrustSdk: OTPublishersHeadlessSDK
        get() = oneTrustSDK


    /**
     * Instance that helps to publish event data to firebase.
     * */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(appContext)

    /**
     * This list contains all the Firebase Event Names.
     * */
    val appEvents: List<String> = listOf(
        "app_first_screenview",
        "app_kill",
        "app_minimize",
        "app_open",
        "app_start",
        "button_click",
        "connect_submit",
        "content_listing_play",
        "content_listing_resume",
        "header_click",
        "menu_click",
        "notifications_off",
        "notifications_on",
        "outbound_click",
        "popup_click",
        "popup_view",
        "profile_submit",
        "profile_view",
        "remove_from_favorite",
        "car_disconnect",
        "onboarding_click",
        "onboarding_view",
        "search_query"
    )

    /**
     * This list contains all the Firebase Event Names, which belong user interactions.
     * */
    val interactionEvents: List<String> = listOf(
        "add_to_favorite",
        "content_listing_click",
        "content_listing_more",
        "search_click",
        "share_interaction",
        "subscribe"
    )

    /**
     * This list contains all the Firebase Event Names, which belong to player events.
     * */
    val playerEvents: List<String> = listOf(
        "player_casting",
        "player_click",
        "player_complete",
        "player_episode_list",
        "player_error",
        "player_first_streamstart",
        "player_fullscreen",
        "player_hd",
        "player_heartbeat",
        "player_load_media",
        "player_menu_pause",
        "player_menu_play",
        "player_menu_resume",
        "player_menu_stop",
        "player_meta_expand",
        "player_next",
        "player_pause",
        "player_pip",
        "player_play",
        "player_previous",
        "player_quality_adjust",
        "player_replay",
        "player_resume",
        "player_seeked",
        "player_skip",
        "player_sleeptimer",
        "player_start",
        "player_stop",
        "player_video",
        "player_view",
        "player_switch",
        "player_reconnect",
        "player_volume"
    )

    /**
     * This list contains all the Firebase Content Params Names.
     * */
    val contentParams: List<String> = listOf(
        "content_category",
        "content_datecreated",
        "content_datemodified",
        "content_datepublished",
        "content_id",
        "content_language",
        "content_name",
        "content_tags",
        "content_type"
    )

    /**
     * This list contains all the Firebase Media Params Names.
     * */
    val mediaParams: List<String> = listOf(
        "media_bitrate",
        "media_datepublished",
        "media_duration",
        "media_genre",
        "media_id",
        "media_name",
        "media_offset",
        "media_program_episodenumber",
        "media_program_name",
        "media_program_season",
        "media_quality",
        "media_type",
        "media_audiotype",
        "media_meta_description",
        "media_stationname",
        "media_thumbnail",
        "media_size",
        "media_duration_type"
    )

    /**
     * This list contains all the Firebase Search Params Names.
     * */
    val searchParams: List<String> = listOf(
        "search_keyword",
        "search_results",
        "social_target"
    )

    /**
     * This list contains all the Firebase Player Params Names.
     * */
    val playerParams: List<String> = listOf(
        "player_autoplay",
        "player_casting",
        "player_channel",
        "player_channelid",
        "player_embedurl",
        "player_fullscreen",
        "player_height",
        "player_id",
        "player_name",
        "player_source",
        "player_state",
        "player_engine",
        "player_version",
        "player_width",
        "player_form"
    )
}
