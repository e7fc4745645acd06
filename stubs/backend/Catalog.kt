// Stand-in for the app's backend (part of BackendServer): the catalogue read from data.json (brands, series
// with seasons, episodes and clips, films, editorial pages, promotions, player config) and the GraphQL root
// fields that answer from it, plus each viewer's watchlist and watch progress, which the mutations change.
package backend

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private typealias Obj = MutableMap<String, Any?>

/** Wall-clock time; System.currentTimeMillis() would give the app's clock, which Robolectric replaces. */
internal fun now() = Instant.now().toEpochMilli()

@Suppress("UNCHECKED_CAST")
class Catalog(private val data: Map<String, Any?>, private val base: String) {
    private val zone = ZoneId.systemDefault()
    private val started = now()
    val programs = mutableListOf<Obj>()
    private val refs = HashMap<String, Obj>()
    val brands = mutableListOf<Obj>()
    private val watchlists = HashMap<String, LinkedHashSet<String>>()
    private val settings = HashMap<String, MutableMap<String, Any?>>()
    private val progress = HashMap<String, LinkedHashMap<String, Obj>>()

    /** Object types the answers carry; a fragment on any other name is taken as an abstract type. */
    val types = setOf("Query", "Mutation", "Program", "ProgramsResult", "ProgramsByDate", "Brand", "ImageMedia", "Media",
        "Series", "TvSeason", "Source", "Track", "Rating", "Overview", "EditorialTab", "Collection", "PromotionCollection",
        "Placeholder", "HighlightedSection", "Promotion", "Image", "PlayerOptions", "DrmToken", "Profile", "VideoProgress")
    private val fieldTypes = mapOf("programs" to "ProgramsResult", "items" to "Program", "imageMedia" to "ImageMedia",
        "logoMedia" to "ImageMedia", "headerMedia" to "ImageMedia", "media" to "Media", "series" to "Series",
        "seriesTvSeasons" to "TvSeason", "sources" to "Source", "tracks" to "Track", "ratings" to "Rating",
        "editorialTabs" to "EditorialTab", "heroImage" to "Image", "logoImage" to "Image", "promotions" to "Promotion",
        "program" to "Program", "trendingPrograms" to "Program", "clips" to "ProgramsResult", "episodes" to "ProgramsResult",
        "movies" to "ProgramsResult", "brands" to "Brand", "overview" to "Overview", "programsByDate" to "ProgramsByDate",
        "playerOptions" to "PlayerOptions", "drmToken" to "DrmToken", "profile" to "Profile", "videoProgress" to "VideoProgress")

    fun typeOf(field: String) = fieldTypes[field] ?: "Object"

    init {
        for (b in list(data["brands"])) brands += (b + mapOf("__typename" to "Brand",
            "logoMedia" to listOf(image("brand-${b["id"]}-logo", b["title"], "logo")),
            "headerMedia" to listOf(image("brand-${b["id"]}-header", b["title"], "header")),
            "programs" to mutableListOf<Obj>())).toMutableMap()
        for (s in list(data["series"])) addSeries(s)
        for (f in list(data["films"])) add(f, "MOVIE", f["id"] as String, null, null, 0, 0)
    }

    // region Catalogue
    private fun list(v: Any?) = (v as List<Map<String, Any?>>?).orEmpty()
    private fun iso(ms: Long) = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(ms))
    /** An item of today that hasn't aired by its time yet has aired at the start of today (or a minute ago, if later). */
    private fun at(spec: Map<String, Any?>) = minOf(LocalDate.now(zone).minusDays((spec["daysAgo"] as Number? ?: 0).toLong())
        .atTime(LocalTime.parse(spec["at"] as String? ?: "20:00")).atZone(zone).toInstant().toEpochMilli(),
        maxOf(LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli(), Instant.now().toEpochMilli() - 60_000))
    private fun image(key: String, title: Any?, label: String) =
        mapOf("url" to "$base/images/$key.png", "title" to title, "label" to label, "type" to "REMOTE")
    private fun images(key: String, title: Any?) = listOf(image("$key-landscape", title, "editorial_landscape"),
        image("$key-portrait", title, "editorial_portrait"), image("$key-landscape", title, "default_image"))
    private fun ratings(spec: Map<String, Any?>) =
        listOf(mapOf("rating" to (spec["rating"] ?: "AL"), "subRatings" to (spec["subRatings"] ?: emptyList<String>()), "scheme" to "NICAM"))
    private fun slugOf(title: String) = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
    private fun fill(v: Any?, guid: String, licence: Any? = null): Any? = when (v) {
        is String -> v.replace("{guid}", guid).replace("{licence}", licence as String? ?: "drm/licence")
        is Map<*, *> -> v.mapValues { fill(it.value, guid, licence) }
        is List<*> -> v.map { fill(it, guid, licence) }
        else -> v
    }

    private fun addSeries(spec: Map<String, Any?>) {
        val id = spec["id"] as String
        val title = spec["title"] as String
        val guid = "KS${1000 + programs.size}"
        val seasons = list(spec["seasons"]).map { s ->
            mapOf("id" to "$id-s${s["number"]}", "guid" to "KT$guid${s["number"]}", "seasonNumber" to s["number"],
                "title" to (s["title"] ?: "Seizoen ${s["number"]}"))
        }
        val series: Obj = mutableMapOf("__typename" to "Program", "id" to id, "guid" to guid, "slug" to (spec["slug"] ?: slugOf(title)),
            "type" to "SERIES", "title" to title, "sortTitle" to title.removePrefix("De ").removePrefix("Het "),
            "shortTitle" to title, "description" to spec["description"], "longDescription" to spec["description"],
            "shortDescription" to spec["description"], "displayGenre" to spec["genre"], "seriesTvSeasons" to seasons,
            "imageMedia" to images("series-$id", title), "ratings" to ratings(spec), "_brand" to spec["brand"],
            "_genre" to spec["genre"], "_from" to 0L, "_until" to Long.MAX_VALUE)
        series["metadata"] = mapOf("media_program_name" to title, "media_name" to title, "media_id" to guid,
            "media_videotype" to "series", "media_genre" to spec["genre"], "c_sko_pr" to title, "c_sko_prid" to id)
        series["series"] = mapOf("id" to id, "guid" to guid, "slug" to series["slug"], "title" to title, "imageMedia" to series["imageMedia"])
        register(series)
        brands.firstOrNull { it["id"] == spec["brand"] }?.let { (it["programs"] as MutableList<Obj>) += series }
        var seriesNumber = 0
        for ((n, s) in list(spec["seasons"]).withIndex()) for ((e, ep) in list(s["episodes"]).withIndex()) {
            add(ep, "EPISODE", "${id}-s${s["number"]}e${e + 1}", series, seasons[n], e + 1, ++seriesNumber)
        }
        for ((c, clip) in list(spec["clips"]).withIndex()) add(clip, "CLIP", "$id-clip${c + 1}", series, null, 0, 0)
        val added = programs.filter { it["seriesId"] == id }.maxOfOrNull { it["added"] as Long } ?: started
        series["added"] = added
        series["updated"] = added
        series["epgDate"] = added
        series["publicationDateTime"] = iso(added)
        series["media"] = listOf(mapOf("type" to "VOD", "airedDateTime" to iso(added), "availableDate" to added.toString(),
            "availabilityState" to true, "availableOnline" to true))
        series["sources"] = emptyList<Any>()
        series["tracks"] = emptyList<Any>()
    }

    private fun add(spec: Map<String, Any?>, type: String, id: String, series: Obj?, season: Map<String, Any?>?, number: Int, seriesNumber: Int) {
        val guid = "KV${10000 + programs.size}"
        val title = spec["title"] as String
        val aired = at(spec)
        val until = aired + (spec["availableDays"] as Number? ?: if (type == "CLIP") 365 else 30).toLong() * 86_400_000L
        val seconds = (spec["minutes"] as Number? ?: 1).toDouble() * 60
        val text = spec["description"] as String? ?: series?.let { "${it["title"]}: $title." }
        val genre = spec["genre"] ?: series?.get("_genre")
        val free = spec["free"] as Boolean? ?: true
        val p: Obj = mutableMapOf("__typename" to "Program", "id" to id, "guid" to guid,
            "slug" to slugOf(if (series != null) "${series["slug"]} $title" else title), "type" to type, "title" to title,
            "sortTitle" to title, "shortTitle" to title, "description" to text, "longDescription" to text, "shortDescription" to text,
            "displayGenre" to genre, "seriesId" to series?.get("id"), "tvSeasonId" to season?.get("id"),
            "seasonNumber" to season?.get("seasonNumber"), "tvSeasonEpisodeNumber" to number.takeIf { it > 0 },
            "seriesEpisodeNumber" to seriesNumber.takeIf { it > 0 }, "duration" to seconds, "epgDate" to aired,
            "added" to aired, "updated" to aired, "publicationDateTime" to iso(aired),
            "imageMedia" to images(if (type == "CLIP" && series != null) "series-${series["id"]}" else "program-$guid", title),
            "seriesTvSeasons" to listOfNotNull(season), "series" to series?.get("series"),
            "ratings" to ratings(if (spec.containsKey("rating")) spec else series ?: spec),
            "sources" to fill(data["sources"], guid, spec["licence"]), "tracks" to fill(data["tracks"], guid),
            "_from" to aired, "_until" to until, "_brand" to (series?.get("_brand") ?: spec["brand"]))
        p["media"] = Resolver { _ ->
            listOf(mapOf("type" to "VOD", "airedDateTime" to iso(aired), "availableDate" to aired.toString(),
                "expirationDate" to until.toString(), "availabilityState" to available(p), "availableOnline" to (free && available(p))))
        }
        val programName = series?.get("title") ?: title
        p["metadata"] = mapOf("media_id" to guid, "media_name" to title, "media_program_name" to programName,
            "media_program_season" to season?.get("seasonNumber"), "media_program_episodenumber" to number.takeIf { it > 0 },
            "media_genre" to genre, "media_videotype" to type.lowercase(), "media_type" to "video",
            "media_duration" to seconds.toInt(), "media_datepublished" to iso(aired).substring(0, 10),
            "c_media_duration_type" to if (seconds >= 600) "long" else "short", "player_embedurl" to "https://www.videoportal.example/video/$guid",
            "c_sko_t" to title, "c_sko_pr" to programName, "c_sko_prid" to (series?.get("id") ?: id), "c_sko_stid" to "kijk",
            "c_sko_ty" to if (type == "CLIP") "vc" else "vod", "c_sko_dt" to iso(aired).substring(0, 10).replace("-", ""),
            "c_sko_gen" to genre)
        register(p)
    }

    private fun register(p: Obj) {
        programs += p
        for (k in listOf("id", "guid", "slug")) refs.putIfAbsent(p[k] as String, p)
    }

    /** On line now (or, with [orLater], not yet expired). */
    private fun available(p: Map<String, Any?>, orLater: Boolean = false) = now().let { t ->
        (orLater || (p["_from"] as Long) <= t) && t < p["_until"] as Long
    }

    fun ref(r: Any?): Obj? = refs[(r as String?)?.substringAfterLast('/')]
    // endregion

    // region Root fields
    fun root(viewer: String?): Map<String, Any?> = mapOf(
        "programs" to Resolver(::programsResult),
        "programsByDate" to Resolver(::programsByDate),
        "trendingPrograms" to Resolver { a -> (data["trending"] as List<String>).mapNotNull(::ref).take(limit(a)) },
        "brands" to Resolver { a -> brands.filter { b -> (a["ids"] as List<*>?)?.let { b["id"] in it || b["slug"] in it } ?: true }.take(limit(a)) },
        "promotions" to Resolver(::promotions),
        "overview" to Resolver { a -> overview(a["slug"] as String? ?: "home") },
        "playerOptions" to Resolver { a ->
            (data["playerOptions"] as Map<String, Any?>)[a["config"] ?: "KIJK_ANDROID"]?.let { mapOf("config" to it) }
        },
        "drmToken" to Resolver { a -> BackendServer.issueDrmToken(a["drmProvider"] as String?) },
        "profile" to Resolver { _ ->
            val user = signedIn(viewer)
            synchronized(this) {
                if (user !in watchlists && user !in settings) throw GqlError("No data for a user!", "NOT_FOUND")
                mapOf("watchlist" to watchlist(user).reversed())
            }
        },
        "videoProgress" to Resolver { a ->
            val skip = (a["skipSeconds"] as Number? ?: 0).toDouble()
            synchronized(this) {
                progress[signedIn(viewer)].orEmpty().values.filter { p ->
                    (a["completed"] == null || p["completed"] == a["completed"]) && (p["position"] as Double) >= skip
                }.sortedByDescending { it["updatedAt"] as String }
            }
        },
    )

    fun mutationRoot(viewer: String?): Map<String, Any?> = mapOf(
        "profile" to Resolver { a -> updateProfile(signedIn(viewer), a) },
        "videoProgress" to Resolver { a ->
            val user = signedIn(viewer)
            val guid = a["guid"] as String? ?: throw GqlError("Variable \"\$guid\" of required type \"String!\" was not provided.", "BAD_USER_INPUT")
            val p = ref(guid)?.takeIf { it["guid"] == guid } ?: throw GqlError("No program with guid $guid", "NOT_FOUND")
            val entry: Obj = mutableMapOf("guid" to p["guid"], "position" to (a["position"] as Number? ?: 0).toDouble(),
                "completed" to (a["completed"] as Boolean? ?: false), "updatedAt" to iso(now()))
            synchronized(this) { progress.getOrPut(user) { LinkedHashMap() }[guid] = entry }
            entry
        },
    )

    private fun signedIn(viewer: String?) =
        viewer ?: throw GqlError("request.headers.authorization is missing or invalid", "UNAUTHENTICATED")

    private fun limit(a: Map<String, Any?>) = (a["limit"] as Number?)?.toInt()?.takeIf { it >= 0 } ?: Int.MAX_VALUE

    private fun watchlist(user: String) = watchlists.getOrPut(user) { LinkedHashSet() }

    private fun updateProfile(user: String, a: Map<String, Any?>): Map<String, Any?> {
        val key = a["key"] as String
        val store = a["action"] == "STORE"
        if (a["action"] != "STORE" && a["action"] != "DELETE") throw GqlError("Unknown action ${a["action"]}", "BAD_USER_INPUT")
        synchronized(this) {
            if (key.startsWith("watchlist.programs.")) {
                val id = key.removePrefix("watchlist.programs.")
                if (ref(id) == null) return status("404", "Not Found", "No program $id")
                if (store) watchlist(user).run { remove(id); add(id) } else if (!watchlist(user).remove(id)) {
                    return status("404", "Not Found", "$id is not on the watchlist")
                }
            } else settings.getOrPut(user) { HashMap() }.let { if (store) it[key] = a["value"] ?: true else it.remove(key) }
        }
        return status("200", "OK", if (store) "Stored $key" else "Deleted $key")
    }

    private fun status(code: String, reason: String, message: String) =
        mapOf("statusCode" to code, "statusReason" to reason, "statusMessage" to message)

    /** programs(ids (an id, slug or guid each), guid, programTypes, mediaType, seriesId, tvSeasonId, searchParam, availableWithinHours, sort, limit, skip) */
    fun programsResult(a: Map<String, Any?>): Map<String, Any?> {
        val ids = (a["ids"] as List<String?>?)?.map { it?.substringAfterLast('/') }
        val guids = a["guid"] as List<String?>?
        val types = a["programTypes"] as List<String>?
        val term = (a["searchParam"] as String?)?.trim()?.lowercase()
        val within = (a["availableWithinHours"] as Number?)?.toLong()
        val season = (a["tvSeasonId"] as String?)?.substringAfterLast('/')
        val series = (a["seriesId"] as String?)?.let { ref(it)?.get("id") ?: it }
        var found = programs.filter { p ->
            (ids == null || p["id"] in ids || p["slug"] in ids || p["guid"] in ids) && (guids == null || p["guid"] in guids) &&
                (types == null || p["type"] in types) && (season == null || p["tvSeasonId"] == season) &&
                (series == null || p["seriesId"] == series) &&
                ((a["mediaType"] as List<*>?)?.let { "VOD" in it } ?: true) &&
                (within == null || (p["_from"] as Long) <= now() + within * 3_600_000L && available(p, true)) &&
                (term == null || listOf(p["title"], (p["series"] as Map<*, *>?)?.get("title"), p["description"])
                    .any { (it as String?)?.lowercase()?.contains(term) == true })
        }
        when (a["sort"]) {
            "ADDED", "AIREDDATETIME", "LASTPUBDATE_DESC" -> found = found.sortedByDescending { it["added"] as Long }
            "TITLE" -> found = found.sortedBy { it["sortTitle"] as String }
        }
        val skip = (a["skip"] as Number? ?: 0).toInt()
        return mapOf("__typename" to "ProgramsResult", "totalResults" to found.size, "items" to found.drop(skip).take(limit(a)))
    }

    /** programsByDate(date, numOfDays, availability, programTypes): one entry a day, from the given date on. */
    private fun programsByDate(a: Map<String, Any?>): List<Map<String, Any?>> {
        val first = (a["date"] as String?)?.let { d -> d.toLongOrNull()?.let { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() } ?: LocalDate.parse(d) }
            ?: throw GqlError("Variable \"\$date\" of required type \"AWSDate!\" was not provided.", "BAD_USER_INPUT")
        val types = a["programTypes"] as List<String>?
        return (0 until ((a["numOfDays"] as Number?)?.toInt() ?: 1).coerceAtLeast(1)).map { n ->
            val from = first.plusDays(n.toLong()).atStartOfDay(zone).toInstant().toEpochMilli()
            mapOf("date" to from, "items" to programs.filter { p ->
                (p["_from"] as Long) in from until from + 86_400_000L && p["type"] != "SERIES" && p["type"] != "CLIP" &&
                    (types == null || p["type"] in types) && (a["availability"] != true || available(p))
            }.sortedBy { it["_from"] as Long })
        }
    }

    private fun promotions(a: Map<String, Any?>) = list(data["promotions"]).filter { p ->
        (a["page"] == null || p["page"] == a["page"]) &&
            ((a["clients"] as List<*>?)?.let { c -> (p["clients"] as List<*>).any { it in c } } ?: true)
    }.map { promotion(it) }.filter { now() in it["startDateTime"] as Long until it["endDateTime"] as Long }
        .sortedBy { it["order"] as Int }

    private fun promotion(p: Map<String, Any?>): Map<String, Any?> {
        val program = ref(p["program"]) ?: error("data.json: promotion of unknown program ${p["program"]}")
        val day = 86_400_000L
        return p + mapOf("__typename" to "Promotion", "slug" to (p["slug"] ?: program["slug"]), "program" to program,
            "imageMedia" to program["imageMedia"], "order" to (p["order"] as Number? ?: 0).toInt(),
            "startDateTime" to started - (p["startDays"] as Number? ?: 1).toLong() * day,
            "endDateTime" to started + (p["endDays"] as Number? ?: 30).toLong() * day)
    }

    /** An editorial page from the data file; the page of a series slug gets rows computed from its brand. */
    private fun overview(slug: String): Map<String, Any?>? {
        val page = (data["overviews"] as Map<String, Map<String, Any?>>)[slug]
        if (page != null) return page + mapOf("__typename" to "Overview", "slug" to slug,
            "editorialTabs" to list(page["editorialTabs"]).map { it + ("__typename" to "EditorialTab") },
            "items" to list(page["items"]).map { item ->
                item + mapOf("slug" to (item["slug"] ?: slugOf(item["title"] as String)),
                    "programs" to item["programs"]?.let { q -> if (q is List<*>) q.mapNotNull(::ref) else programsResult(q as Map<String, Any?>)["items"] },
                    "promotions" to item["promotions"]?.let { list(it).map(::promotion) })
            })
        val series = ref(slug)?.takeIf { it["type"] == "SERIES" } ?: return null
        val sameBrand = programs.filter { it["type"] == "SERIES" && it["_brand"] == series["_brand"] && it !== series }
        return mapOf("__typename" to "Overview", "slug" to slug, "editorialTabs" to emptyList<Any>(), "items" to listOf(
            mapOf("__typename" to "Collection", "type" to "seriesCollection", "slug" to "$slug-meer", "title" to "Meer van deze zender",
                "onEditorialTabs" to false, "programs" to sameBrand),
            mapOf("__typename" to "Collection", "type" to "clipCollection", "slug" to "$slug-clips", "title" to "Clips",
                "onEditorialTabs" to false, "programs" to programsResult(mapOf("seriesId" to series["id"], "programTypes" to listOf("CLIP"), "sort" to "ADDED"))["items"]),
        ).filter { (it["programs"] as List<*>).isNotEmpty() })
    }
    // endregion

    /** The all-series list of the static host: one entry a series, in the fields of the app's series model. */
    fun allSeries() = programs.filter { it["type"] == "SERIES" }.map { s ->
        mapOf("guid" to s["guid"], "id" to s["id"], "slug" to s["slug"], "title" to s["title"], "sortTitle" to s["sortTitle"],
            "type" to "SERIES", "displayGenre" to s["displayGenre"], "imageMedia" to s["imageMedia"], "isHeaderItem" to false,
            "headerItemTitle" to "", "metadata" to s["metadata"])
    }

    /** Genre name to the guids of its series, for the "Genre categories" remote-config model. */
    fun genres() = programs.filter { it["type"] == "SERIES" && it["_genre"] != null }.groupBy { it["_genre"] as String }
        .mapValues { (_, l) -> l.map { it["guid"] } }
}
