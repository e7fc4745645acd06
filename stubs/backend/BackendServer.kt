// Stand-in for the app's backend: one local HTTP server (127.0.0.1 only) in place of the GraphQL API, the static
// remote-config host, the sign-in service (OAuth2 authorisation code with PKCE, token, refresh, user info), the
// DRM licence server and the ad server. The app reaches it through the system property kijk.backend.url. Every
// answer is computed from the request and from data.json beside this file; the mutations change its state.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO

@Suppress("UNCHECKED_CAST")
object BackendServer {
    private class Grant(val challenge: String, val user: String, val expires: Long)
    private class Session(val user: String, val expires: Long)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private lateinit var base: String
    private lateinit var data: Map<String, Any?>
    private lateinit var catalog: Catalog
    private val persisted = ConcurrentHashMap<String, String>()
    private val codes = ConcurrentHashMap<String, Grant>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val drmTokens = ConcurrentHashMap<String, Long>()
    private const val TOKEN_SECONDS = 3600L

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with fresh state; returns its base URL. */
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        base = "http://127.0.0.1:${http.address.port}"
        val text = BackendServer::class.java.getResourceAsStream("/backend/data.json")!!.use { it.readBytes().decodeToString() }
        data = gson.fromJson(text.replace("{base}", base), Map::class.java) as Map<String, Any?>
        catalog = Catalog(data, base)
        listOf(persisted, codes, sessions, refreshTokens, drmTokens).forEach { it.clear() }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        http.createContext("/") { ex ->
            try {
                route(ex)
            } catch (e: Exception) {
                send(ex, 500, "text/plain", "${e.javaClass.simpleName}: ${e.message}".toByteArray())
            } finally {
                ex.close()
            }
        }
        http.start()
        server = http
        return base
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The base URL while the server runs, else null. */
    val baseUrl: String? get() = if (server != null) base else null

    /** Changes variables of a remote-config model, as the config's editors do; the next fetch serves them. */
    fun setRemoteConfig(name: String, variables: Map<String, Any?>) {
        (list("remoteConfig").first { it["name"] == name }["variables"] as MutableMap<String, Any?>).putAll(variables)
    }

    /** Runs the server on the port given (default 8089) until the process ends. */
    @JvmStatic
    fun main(args: Array<String>) {
        println("Backend stand-in on ${start(args.firstOrNull()?.toInt() ?: 8089)}")
        Thread.currentThread().join()
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            path == "/graphql" -> graphql(ex)
            path == "/remote-config" && ex.requestMethod == "GET" -> json(ex, 200, list("remoteConfig").map { m ->
                if (m["name"] == "Genre categories") m + ("variables" to catalog.genres()) else m
            })
            path == "/all-series" && ex.requestMethod == "GET" -> json(ex, 200, catalog.allSeries())
            path == "/oauth2/authorize" && ex.requestMethod == "GET" -> authorize(ex)
            path == "/oauth2/token" && ex.requestMethod == "POST" -> token(ex)
            path == "/oauth2/userinfo" && ex.requestMethod == "GET" -> {
                val user = bearer(ex) ?: return json(ex, 401, mapOf("error" to "invalid_token"))
                json(ex, 200, viewer(user).let { synchronized(it) { it + ("sub" to user) } })
            }
            path == "/profile" -> profilePage(ex)
            (path == "/drm/licence" || path == "/vudrm.tech/licence") && ex.requestMethod == "POST" -> licence(ex, "vudrm" in path)
            path == "/ad/g/1" && ex.requestMethod == "GET" -> send(ex, 200, "text/xml", (
                if (params(ex.requestURI.rawQuery)["resp"]?.startsWith("vast") == true) """<VAST version="4.0"/>"""
                else adSchedule(params(ex.requestURI.rawQuery))).toByteArray())
            path.startsWith("/images/") && path.endsWith(".png") -> image(ex, path.removePrefix("/images/"))
            path.startsWith("/streams/") || path.startsWith("/subtitles/") -> media(ex, path)
            else -> send(ex, 404, "text/plain", "Not found: $path".toByteArray())
        }
    }

    // region HTTP helpers
    private fun list(key: String) = data[key] as List<Map<String, Any?>>

    private fun viewer(id: String) = list("viewers").first { it["id"] == id } as MutableMap<String, Any?>

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=').let(::decode) to it.substringAfter('=', "").let(::decode) }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders["Content-Type"] = type
        ex.sendResponseHeaders(code, body.size.toLong().takeIf { it > 0 } ?: -1)
        if (body.isNotEmpty()) ex.responseBody.write(body)
    }

    private fun json(ex: HttpExchange, code: Int, value: Any?) =
        send(ex, code, "application/json; charset=utf-8", gson.toJson(value).toByteArray())

    private fun randomToken(prefix: String) =
        prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    /** The viewer whose unexpired access or id token the request carries as a Bearer token. */
    private fun bearer(ex: HttpExchange): String? = ex.requestHeaders.getFirst("Authorization")
        ?.takeIf { it.startsWith("Bearer ") }?.let { sessions[it.removePrefix("Bearer ")] }
        ?.takeIf { it.expires > now() }?.user
    // endregion

    // region GraphQL
    private fun errors(message: String?, code: String?) =
        mapOf("errors" to listOf(mapOf("message" to message, "extensions" to mapOf("code" to code))))

    private fun graphql(ex: HttpExchange) {
        val body: Map<String, Any?> = if (ex.requestMethod == "GET") params(ex.requestURI.rawQuery)
        else runCatching { gson.fromJson(ex.requestBody.readBytes().decodeToString(), Map::class.java) as Map<String, Any?>? }.getOrNull()
            ?: return json(ex, 400, errors("POST body is not a JSON object", "BAD_REQUEST"))
        val extensions = body["extensions"].let { if (it is String) gson.fromJson(it, Map::class.java) else it as Map<*, *>? }
        val hash = (extensions?.get("persistedQuery") as Map<*, *>?)?.get("sha256Hash") as String?
        val text = (body["query"] as String?)?.also { if (hash != null) persisted[hash] = it }
            ?: hash?.let { persisted[it] }
            ?: return json(ex, 200, errors("PersistedQueryNotFound", "PERSISTED_QUERY_NOT_FOUND"))
        val answer = try {
            val doc = Document(text)
            val name = body["operationName"] as String?
            val op = doc.operations.firstOrNull { name == null || it.name == name }
                ?: throw GqlError("Unknown operation named \"$name\".", "GRAPHQL_VALIDATION_FAILED")
            val variables = body["variables"].let { if (it is String) gson.fromJson(it, Map::class.java) else it } as Map<String, Any?>?
            val viewer = bearer(ex)
            val root = if (op.type == "mutation") catalog.mutationRoot(viewer) else catalog.root(viewer)
            op.sels.filterIsInstance<Field>().firstOrNull { it.name != "__typename" && it.name !in root }?.let {
                throw GqlError("Cannot query field \"${it.name}\" on type \"${if (op.type == "mutation") "Mutation" else "Query"}\".",
                    "GRAPHQL_VALIDATION_FAILED")
            }
            val executor = Executor(doc, op.defaults + variables.orEmpty(), catalog.types, catalog::typeOf)
            val result = executor.run(op, root)
            if (executor.errors.isEmpty()) mapOf("data" to result) else mapOf("data" to result, "errors" to executor.errors)
        } catch (e: GqlError) {
            errors(e.message, e.code)
        }
        json(ex, 200, answer)
    }

    fun issueDrmToken(provider: String?): Map<String, Any?> {
        val token = randomToken(if (provider == "JWP") "jwdrm-" else "drm-")
        val expires = now() / 1000 + TOKEN_SECONDS
        drmTokens[token] = expires
        return mapOf("token" to token, "expiration" to expires)
    }
    // endregion

    // region Sign-in
    private fun authorize(ex: HttpExchange) {
        val q = params(ex.requestURI.rawQuery)
        val missing = listOf("client_id", "redirect_uri", "state", "code_challenge").filter { q[it].isNullOrEmpty() }
        if (q["response_type"] != "code" || q["code_challenge_method"] != "S256" || missing.isNotEmpty()) {
            return send(ex, 400, "text/html; charset=utf-8",
                "<!doctype html><html lang=\"nl\"><body><h1>Ongeldig verzoek</h1><p>Ontbreekt of onjuist: ${missing + listOf("response_type", "code_challenge_method")}</p></body></html>".toByteArray())
        }
        // Signs in the first viewer of data.json with no login form or credentials, and the page
        // links hand back a code at once, whereas a real authorisation server first authenticates
        // the user.
        val user = list("viewers").first()
        val code = randomToken("code-")
        codes[code] = Grant(q["code_challenge"]!!, user["id"] as String, now() + 600_000)
        val redirect = q["redirect_uri"]!!
        val sep = if ('?' in redirect) "&" else "?"
        fun link(query: String) = (redirect + sep + query).replace("&", "&amp;").replace("\"", "&quot;")
        val state = java.net.URLEncoder.encode(q["state"], Charsets.UTF_8)
        send(ex, 200, "text/html; charset=utf-8", """<!doctype html><html lang="nl"><head><meta charset="utf-8"><title>Inloggen</title></head>
            |<body><h1>Inloggen</h1><p>Je logt in als ${user["first_name"]} ${user["last_name"]} (${user["email"]}).</p>
            |<p><a id="sign-in" href="${link("code=$code&state=$state")}">Inloggen</a></p>
            |<p><a id="cancel" href="${link("error=access_denied&state=$state")}">Annuleren</a></p></body></html>""".trimMargin().toByteArray())
    }

    private fun token(ex: HttpExchange) {
        val form = params(ex.requestBody.readBytes().decodeToString())
        val user = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"].orEmpty())?.takeIf { g ->
                val verifier = form["code_verifier"].orEmpty()
                // Checks only the S256 match, the code's ten-minute life and a verifier of at
                // least 43 characters; unlike the OAuth2 standard, it does not enforce the
                // 128-character upper bound or the verifier's allowed characters, nor does it
                // check that client_id and redirect_uri match those of the authorisation request.
                g.expires > now() && verifier.length >= 43 &&
                    Base64.getUrlEncoder().withoutPadding().encodeToString(sha256(verifier.toByteArray())) == g.challenge
            }?.user
            "refresh_token" -> refreshTokens.remove(form["refresh_token"].orEmpty())
            else -> return json(ex, 400, mapOf("error" to "unsupported_grant_type"))
        } ?: return json(ex, 400, mapOf("error" to "invalid_grant"))
        val expires = now() + TOKEN_SECONDS * 1000
        val access = randomToken("at-")
        // The id token is an opaque random string that is also accepted as a Bearer token, not a
        // signed JWT as OpenID Connect defines an id token.
        val id = randomToken("id-")
        val refresh = randomToken("rt-")
        sessions[access] = Session(user, expires)
        sessions[id] = Session(user, expires)
        refreshTokens[refresh] = user
        json(ex, 200, mapOf("access_token" to access, "refresh_token" to refresh, "id_token" to id,
            "token_type" to "Bearer", "expires_in" to TOKEN_SECONDS))
    }
    /** The profile portal: a form with the viewer's details (GET), saved on POST, then back to the redirect URI. */
    private fun profilePage(ex: HttpExchange) {
        val q = params(ex.requestURI.rawQuery) + if (ex.requestMethod == "POST") params(ex.requestBody.readBytes().decodeToString()) else emptyMap()
        val user = sessions[q["access_token"].orEmpty()]?.takeIf { it.expires > now() }?.user
            ?: return send(ex, 401, "text/html; charset=utf-8", "<!doctype html><html lang=\"nl\"><body><h1>Niet ingelogd</h1></body></html>".toByteArray())
        val fields = listOf("first_name" to "Voornaam", "last_name" to "Achternaam", "phone_number" to "Telefoon",
            "date_of_birth" to "Geboortedatum", "gender" to "Geslacht")
        val profile = viewer(user)
        if (ex.requestMethod == "POST") {
            synchronized(profile) { fields.forEach { (k, _) -> q[k]?.let { profile[k] = it } } }
            ex.responseHeaders["Location"] = q["redirect_uri"].orEmpty()
            return send(ex, 303, "text/plain", ByteArray(0))
        }
        fun esc(v: Any?) = v.toString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
        send(ex, 200, "text/html; charset=utf-8", ("<!doctype html><html lang=\"nl\"><head><meta charset=\"utf-8\"><title>Mijn profiel</title></head>" +
            "<body><h1>Mijn profiel</h1><p>${esc(profile["email"])}</p><form method=\"post\" action=\"/profile\">" +
            "<input type=\"hidden\" name=\"access_token\" value=\"${esc(q["access_token"])}\"><input type=\"hidden\" name=\"redirect_uri\" value=\"${esc(q["redirect_uri"])}\">" +
            fields.joinToString("") { (k, label) -> "<p><label>$label <input name=\"$k\" value=\"${esc(profile[k])}\"></label></p>" } +
            "<p><button id=\"save\" type=\"submit\">Opslaan</button> <a id=\"back\" href=\"${esc(q["redirect_uri"])}\">Terug</a></p></form></body></html>").toByteArray())
    }
    // endregion

    /**
     * Licence requests of both DRM callbacks: the raw challenge with an x-vudrm-token header (JW DRM), or the JSON
     * body with the token as Basic authorisation; a token the DRM token queries issued gets a plain licence.
     */
    private fun licence(ex: HttpExchange, vudrm: Boolean) {
        val token = if (vudrm) ex.requestHeaders.getFirst("x-vudrm-token")
            else ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Basic ") }?.removePrefix("Basic ")
        if (token == null || (drmTokens[token] ?: 0) < now() / 1000) {
            return send(ex, 403, "text/plain", "DRM token missing or expired".toByteArray())
        }
        val body = ex.requestBody.readBytes()
        val challenge = if (vudrm) body else {
            val request = (gson.fromJson(body.decodeToString(), Map::class.java)["getRawWidevineLicense"] as Map<*, *>?)
                ?: return send(ex, 400, "text/plain", "getRawWidevineLicense missing".toByteArray())
            if (catalog.ref(request["releasePid"]) == null) return send(ex, 404, "text/plain", "Unknown releasePid".toByteArray())
            Base64.getMimeDecoder().decode(request["widevineChallenge"] as String)
        }
        // The answer is not a Widevine licence but the bytes of plain-licence: followed by the
        // SHA-256 of the challenge, so it shows only that a valid token and a challenge arrived; a
        // real Widevine licence server returns a licence message the CDM can load.
        send(ex, 200, "application/octet-stream", "plain-licence:".toByteArray() + sha256(challenge))
    }

    /**
     * The ad schedule (VMAP) of a programme: a pre-roll of two ads and, for an item of ten minutes or more (vdur, in
     * seconds), a mid-roll of one ad halfway; the ad ids name the programme (caid).
     */
    private fun adSchedule(q: Map<String, String>): String {
        val id = q["caid"] ?: "unknown"
        fun ad(n: String) = """<Ad id="$id-$n"><InLine><AdSystem>FreeWheel</AdSystem><AdTitle>Reclame $n</AdTitle>""" +
            """<Creatives><Creative id="creative-$n"><Linear><Duration>00:00:04</Duration></Linear></Creative></Creatives></InLine></Ad>"""
        fun adBreak(offset: String, vararg ads: String) = """<vmap:AdBreak timeOffset="$offset" breakType="linear">""" +
            """<vmap:AdSource><vmap:VASTAdData><VAST version="4.0">${ads.joinToString("") { ad(it) }}</VAST></vmap:VASTAdData>""" +
            "</vmap:AdSource></vmap:AdBreak>"
        val long = (q["vdur"]?.toDoubleOrNull() ?: 0.0) >= 600
        return """<vmap:VMAP xmlns:vmap="http://www.iab.net/videosuite/vmap" version="1.0">""" + adBreak("start", "pre-1", "pre-2") +
            (if (long) adBreak("50%", "mid-1") else "") + "</vmap:VMAP>"
    }

    /** A DASH manifest of the program's length (with a Widevine protection entry but for clear.mpd) or its subtitles. */
    private fun media(ex: HttpExchange, path: String) {
        val parts = path.split('/')
        val program = catalog.ref(parts[2].removeSuffix(".vtt"))?.takeIf { it["sources"] != null }
            ?: return send(ex, 404, "text/plain", "Not found: $path".toByteArray())
        if (parts[1] == "subtitles") return send(ex, 200, "text/vtt",
            "WEBVTT\n\n00:00:01.000 --> 00:00:05.000\n${program["title"]}\n".toByteArray())
        val protection = if (parts.getOrNull(3) == "clear.mpd") "" else
            """<ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"/>"""
        send(ex, 200, "application/dash+xml", ("""<?xml version="1.0" encoding="UTF-8"?>""" +
            """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" profiles="urn:mpeg:dash:profile:isoff-on-demand:2011" """ +
            """minBufferTime="PT2S" mediaPresentationDuration="PT${program["duration"]}S"><Period><AdaptationSet mimeType="video/mp4">""" +
            """$protection<Representation id="360p" bandwidth="800000" width="640" height="360" codecs="avc1.42c01e">""" +
            """<BaseURL>${program["guid"]}.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>""").toByteArray())
    }

    /** A plain image in one colour taken from its name: landscape 16:9, portrait 2:3, logos and headers wide. */
    private fun image(ex: HttpExchange, name: String) {
        val (w, h) = when {
            "portrait" in name -> 120 to 180
            "logo" in name -> 160 to 80
            else -> 192 to 108
        }
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val rgb = sha256(name.toByteArray()).let { (it[0].toInt() and 0xff shl 16) or (it[1].toInt() and 0xff shl 8) or (it[2].toInt() and 0xff) }
        for (x in 0 until w) for (y in 0 until h) img.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        send(ex, 200, "image/png", out.toByteArray())
    }
}
