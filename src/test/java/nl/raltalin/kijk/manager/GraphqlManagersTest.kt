/*
 * Runs each manager's GraphQL calls end to end through TestBackend.kijkApi, which builds the app's
 * Apollo clients over a plain OkHttpClient, and asserts on the typed data returned. All managers
 * share one LocalBroadcastManager and one KijkConnectivityManger. Most reads go through !!, so a
 * missing field fails a test with a NullPointerException rather than an assertion message. One
 * test swaps in an interceptor that returns a canned errors-only body to show how a failed reply
 * surfaces.
 */
package nl.raltalin.kijk.manager

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import com.apollographql.apollo.api.Input
import nl.raltalin.kijk.graphql.GetBrandDetailsQuery
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.graphql.GetFilmDetailsQuery
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.GetFormatClipsQuery
import nl.raltalin.kijk.graphql.GetFormatDetailsQuery
import nl.raltalin.kijk.graphql.GetFormatEpisodesQuery
import nl.raltalin.kijk.graphql.GetFormatOverviewQuery
import nl.raltalin.kijk.graphql.GetJWDrmTokenQuery
import nl.raltalin.kijk.graphql.GetPlayerConfigQuery
import nl.raltalin.kijk.graphql.GetSearchQuery
import nl.raltalin.kijk.graphql.GetTrendingProgramsQuery
import nl.raltalin.kijk.graphql.GetVideoQuery
import nl.raltalin.kijk.graphql.type.Client
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The managers' GraphQL calls, through the app's own Apollo clients, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GraphqlManagersTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val broadcasts = LocalBroadcastManager.getInstance(context)
    /**
     * Shared by every manager built in this class; the offline case in BaseManagerTest shows it
     * fails a call before any request.
     */
    private val connectivity = KijkConnectivityManger(context, broadcasts)

    /**
     * Building it also starts the backend server if it is not yet running.
     */
    private val api = TestBackend.kijkApi()

    @Test
    fun brandManagerListsTheBrands() = runBlocking {
        // Input.optional(3) caps the list, so any count from 1 to 3 is accepted.
        val response = BrandManager(api, broadcasts, connectivity).query(GetBrandsQuery(Input.optional(3)))
        val brands = (response.data as GetBrandsQuery.Data).brands!!
        assertTrue(brands.size in 1..3)
        assertTrue(brands.all { it.title != null && it.logoMedia != null })

        // The detail query is keyed by the first listed brand's id, so both answers must agree on
        // that brand's title.
        val brand = BrandManager(api, broadcasts, connectivity).query(GetBrandDetailsQuery(Input.optional(listOf(brands.first().id))))
            .data!!.brands!!.single()
        assertEquals(brands.first().title, brand.title)
        assertTrue(brand.programs!!.isNotEmpty())
    }

    @Test
    fun anErrorsOnlyReplyGivesNoData() = runBlocking {
        // The interceptor never calls proceed, so no request reaches a server. Every call gets
        // HTTP 200 with a body holding only an errors array.
        val failing = TestBackend.kijkApi(OkHttpClient.Builder().addInterceptor { chain ->
            okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"errors":[{"message":"Internal server error"}]}""".toResponseBody("application/json".toMediaType())).build()
        }.build())
        // A 200 reply with errors and no data comes back as a Response with null data, not as an
        // exception.
        val response = BrandManager(failing, broadcasts, connectivity).query(GetBrandDetailsQuery(Input.optional(listOf("sbs6"))))
        assertNull(response.data)
        assertEquals("Internal server error", response.errors!!.single().message)
    }

    @Test
    fun formatManagerReadsProgramsByDateAndByGuid() = runBlocking {
        val formats = FormatManager(api, broadcasts, connectivity)
        // The date string comes from LocalDate.toString, so it is ISO yyyy-MM-dd. The count 2 must
        // yield exactly two day entries.
        val days = formats.fetchProgramsByDate(java.time.LocalDate.now().minusDays(1).toString(), 2).data!!.programsByDate!!
        assertEquals(2, days.size)
        // Takes up to two guids across both days, skipping null items and null guids.
        val guids = days.flatMap { it!!.items.orEmpty() }.mapNotNull { it?.guid }.take(2)
        assertTrue(guids.isNotEmpty())
        // Fetching by those guids must return the same set of guids, in any order.
        val programs = formats.fetchPrograms(guids).data!!.programs!!.items!!.filterNotNull()
        assertEquals(guids.toSet(), programs.map { it.guid }.toSet())
        // An empty list answers without a request.
        assertTrue(formats.fetchPrograms(emptyList()).data!!.programs!!.items!!.isEmpty())
    }

    @Test
    fun editorialManagerReadsTheHomeOverview() = runBlocking {
        // The overview's items are a union; each as* accessor is non-null only for its own
        // variant, which the mapNotNull and firstNotNullOf calls below rely on.
        val overview = EditorialManager(api, broadcasts, connectivity).fetchEditorial("home", Client.PHONE).data!!.overview!!
        val items = overview.items!!.filterNotNull()
        assertEquals("home", overview.slug)
        val programs = items.mapNotNull { it.asCollection }.flatMap { it.programs.orEmpty() }.filterNotNull()
        assertTrue(programs.all { it.title != null } && programs.any { it.series?.title != null })
        // The first promotion is cast to the generated app.media.Promotion type to reach its
        // program.
        val promotion = items.firstNotNullOf { it.asPromotionCollection }.promotions!!.first() as app.media.Promotion
        assertTrue(promotion.program!!.title != null)
        assertTrue(items.any { it.asPlaceholder?.type == "continueWatching" })
        assertTrue(items.firstNotNullOf { it.asHighlightedSection }.imageMedia!!.isNotEmpty())
    }

    @Test
    fun editorialManagerReadsTheHeaderPromotion() = runBlocking {
        // queryPlayer sends a query from the app.media package through the same EditorialManager.
        val overview = EditorialManager(api, broadcasts, connectivity)
            .queryPlayer(app.media.GetHomeHeaderPromotionQuery(Input.optional("home"))).data!!.overview!!
        assertEquals("home", overview.slug)
        // filterIsInstance drops null items before firstNotNullOf looks for a promotion
        // collection.
        val collection = overview.items!!.filterIsInstance<app.media.Item>().firstNotNullOf { it.asPromotionCollection }
        assertTrue((collection.promotions!!.first() as app.media.Promotion).program!!.title != null)
    }

    @Test
    fun editorialManagerReadsAFormatsEditorialRows() = runBlocking {
        val page = EditorialManager(api, broadcasts, connectivity)
            .queryPlayer(app.media.GetEditorialRowsQuery("dijkwachters", Input.optional(Client.PHONE))).data!!.page!!
        // first throws if no item has type clipCollection, which fails the test.
        val clips = page.items!!.filterIsInstance<app.media.Item2>().first { it.type == "clipCollection" }.asCollection!!.programs!!
        // rawValue compares the type enum's wire name. Every clip must also belong to the series
        // slug that was asked for.
        assertTrue(clips.isNotEmpty() && clips.all { it!!.type!!.rawValue == "CLIP" && it.series?.slug == "dijkwachters" })
    }

    @Test
    fun placeholderManagerLoadsTheHomePlaceholders() = runBlocking {
        // AppPreferences over a test-only SharedPreferences file. The config manager is built but
        // never fetched, so its defaults apply.
        val preferences = nl.raltalin.kijk.common.AppPreferences(context, context.getSharedPreferences("test", Context.MODE_PRIVATE))
        val config = KijkRemoteConfigManager(context, nl.raltalin.kijk.api.http.kijk.KijkHttpApiBuilder(context, preferences).api, preferences)
        val placeholders = EditorialManager(api, broadcasts, connectivity).fetchEditorial("home", Client.PHONE).data!!.overview!!
            .items!!.filter { PlaceholderManager.isPlaceholder(it) }
        val manager = PlaceholderManager(api, broadcasts, connectivity, FormatManager(api, broadcasts, connectivity),
            ProfileManager(api, broadcasts, connectivity), FilmsManager(api, broadcasts, connectivity), config)
        // The runBlocking scope is passed in. The zip below pairs answers with placeholders by
        // position, so they must come back in the same order.
        val answers = manager.getPlaceholders(this, placeholders, emptyList())
        // Keys are placeholder types; if two placeholders shared a type, toMap would keep only the
        // last answer.
        val byType = placeholders.map { it!!.type }.zip(answers).toMap()
        // Without remote config the brands and films rows ask for 10.
        assertTrue(((byType["brandsSection"] as com.apollographql.apollo.api.Response<*>).data as GetBrandsQuery.Data).brands!!.size in 1..10)
        // The missed row's answer holds exactly one day of programs.
        assertEquals(1, (byType["missedSection"] as com.apollographql.apollo.api.Response<nl.raltalin.kijk.graphql.GetProgramsByDateQuery.Data>).data!!.programsByDate!!.size)
        // getGratisFilms reads the films out of the movies row's answer and must find at least
        // one.
        assertTrue(manager.getGratisFilms(byType["moviesSection"] as com.apollographql.apollo.api.Response<*>)!!.isNotEmpty())
    }

    @Test
    fun searchManagerFindsByText() = runBlocking {
        val data = SearchManager(api, broadcasts, connectivity).query(GetSearchQuery("dijk")).data!!
        val found = data.programs!!.fragments.items.items!!.filterNotNull()
        assertTrue(found.isNotEmpty())
        // Every result's title must contain "dijk" ignoring case, as "Dijkwachters" does.
        assertTrue(found.all { it.title!!.contains("dijk", ignoreCase = true) })
    }

    @Test
    fun trendingAndPlayerCalls() = runBlocking {
        // The first trending guid is reused below for the player's video query.
        val trending = FormatManager(api, broadcasts, connectivity).query(GetTrendingProgramsQuery()).data!!.trendingPrograms!!
        assertTrue(trending.isNotEmpty() && trending.all { it?.guid != null })

        // PlayerManager also takes its own OkHttpClient; the licence test below posts through it.
        val player = PlayerManager(api, broadcasts, connectivity, OkHttpClient())
        assertTrue(player.query(GetPlayerConfigQuery()).data!!.playerOptions!!.config != null)
        val guid = trending.first()!!.guid!!
        // single() fails unless exactly one item comes back for the guid.
        val video = player.queryPlayer(GetVideoQuery(Input.fromNullable(guid))).data!!.programs!!.items!!.single()!!
        assertEquals(guid, video.guid)
        assertTrue(video.sources.isNotEmpty())
    }

    @Test
    fun formatDetailsEpisodesAndClips() = runBlocking {
        val formats = FormatManager(api, broadcasts, connectivity)
        // Nested runBlocking blocks the test thread for each call. page(offset) asks for 2
        // episodes of season 1 starting at offset.
        fun page(offset: Int) = runBlocking {
            formats.query(GetFormatEpisodesQuery("s-dijkwachters", "s-dijkwachters-s1", 2, offset)).data!!.episodes!!.items!!.filterNotNull()
        }
        val first = page(0)
        val second = page(2)
        assertEquals(2, first.size)
        assertTrue(second.isNotEmpty())
        assertTrue((first + second).all { it.seasonNumber == 1 })
        // Offsets 0 and 2 with a page size of 2 must give disjoint guid sets; an overlap would
        // mean the offset was ignored.
        assertTrue(first.map { it.guid }.intersect(second.map { it.guid }.toSet()).isEmpty())

        val format = formats.query(GetFormatDetailsQuery(Input.fromNullable("s-dijkwachters"))).data!!.programs!!.items!!.single()!!
        assertEquals("Dijkwachters", format.title)
        // Clips are asked for with a limit of 3, and at least one must come back.
        val clips = formats.query(GetFormatClipsQuery(Input.fromNullable("s-dijkwachters"), Input.fromNullable(3))).data!!.clips!!
        assertTrue(clips.fragments.items.items!!.isNotEmpty())
        // GetFormatOverviewQuery("dijkwachters", 3, 2) expects exactly three episodes of the
        // series and between one and two clips.
        val overview = formats.query(GetFormatOverviewQuery("dijkwachters", 3, 2)).data!!
        assertEquals(3, overview.episodes!!.items!!.size)
        assertTrue(overview.episodes!!.items!!.all { it!!.series!!.title == "Dijkwachters" })
        assertTrue(overview.clips!!.fragments.programsFragment.items!!.size in 1..2)
    }

    @Test
    fun drmLicenceNeedsTheIssuedToken() = runBlocking {
        val player = PlayerManager(api, broadcasts, connectivity, OkHttpClient())
        // The DRM token comes from a POST query and is then sent as a header of the licence
        // request.
        val token = player.queryPost(GetJWDrmTokenQuery()).data!!.drmToken!!.token!!
        val licenceUrl = TestBackend.baseUrl + "/vudrm.tech/licence"
        // With the token header the licence body starts with "plain-licence:".
        val licence = player.executeLicenseKeyPostRequest(licenceUrl, byteArrayOf(1, 2, 3), mutableMapOf("x-vudrm-token" to token))
        assertTrue(licence.decodeToString().startsWith("plain-licence:"))
        // Without headers the same request fails with an IOException instead of returning bytes.
        val refused = runCatching { player.executeLicenseKeyPostRequest(licenceUrl, byteArrayOf(1, 2, 3), null) }
        assertTrue(refused.exceptionOrNull() is java.io.IOException)
    }

    @Test
    fun filmsManagerListsTheFilms() = runBlocking {
        // errors may be null, and orEmpty treats null as no errors.
        val response = FilmsManager(api, broadcasts, connectivity).query(GetFilmsQuery())
        val films = response.data!!.programs!!.items!!.filterNotNull()
        assertTrue(response.errors.orEmpty().isEmpty())
        assertTrue(films.isNotEmpty())
        assertTrue(films.all { it.title != null && it.guid != null })

        // Details are looked up by the first film's id and must return that film's guid.
        val details = FilmsManager(api, broadcasts, connectivity).query(GetFilmDetailsQuery(Input.fromNullable(films.first().id!!)))
        assertEquals(films.first().guid, details.data!!.programs!!.items!!.single().guid)
    }
}
