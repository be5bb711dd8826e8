/*
 * STAND-IN, not part of the app: a small HTTP server on 127.0.0.1 that takes the place of the
 * app's outside services for tests and local runs. It keeps its state in memory and computes every
 * answer from the requests. Start it, then point the app at it through ApiEndpoints' setting:
 *
 *     val server = StubServer().start()
 *     System.setProperty("app.api.base", server.base)   // or ApiEndpoints.baseOverride = server.base
 *
 * Routes: /api/auth/... (AuthStub), /api/family/... (FamilyStub), /api/health/... (HealthStub),
 * /api/timeline and /api/sync (TimelineStub), /v1 and /cloud/v1 chat-completions, /asr and /tts
 * (ModelStub). Built from JDK's com.sun.net.httpserver and org.json; compiled as a test source root.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import org.json.JSONObject

/** One request as the handlers see it. */
class Call(val ex: HttpExchange, val state: StubState) {
    val method: String = ex.requestMethod.uppercase()
    val path: String = ex.requestURI.path
    val bodyText: String by lazy { ex.requestBody.readBytes().toString(Charsets.UTF_8) }
    val json: JSONObject by lazy { runCatching { JSONObject(bodyText) }.getOrElse { JSONObject() } }
    val query: Map<String, String> by lazy {
        (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }
    /** The signed-in account of the Bearer token, or null. */
    val user: Account? get() = state.tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()]

    fun send(status: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
    fun json(status: Int, body: Any) = send(status, body.toString().toByteArray(), "application/json; charset=utf-8")
    fun ok(extra: JSONObject = JSONObject()) = json(200, extra.put("ok", true))
    fun fail(status: Int, message: String) = json(status, JSONObject().put("ok", false).put("message", message))
}

class Account(val id: Long, val phone: String) {
    var nickname = "用户" + phone.takeLast(4)
    var password: String? = null
    var points = 0
}

/** Everything the stand-in remembers; guarded by the server's single dispatcher thread. */
class StubState {
    val accounts = mutableMapOf<String, Account>()          // phone → account
    val tokens = mutableMapOf<String, Account>()            // token → account
    var nextId = 1000L
    fun newId() = ++nextId
    fun newToken(a: Account) = ("tk_" + UUID.randomUUID().toString().replace("-", "")).also { tokens[it] = a }
}

class StubServer : AutoCloseable {
    val state = StubState()
    val auth = AuthStub(state)
    val family = FamilyStub(state)
    private val health = HealthStub()
    private val timeline = TimelineStub(family)
    private val model = ModelStub()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Scheme, host and port to hand to ApiEndpoints. */
    val base: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): StubServer {
        server.createContext("/") { ex ->
            val c = Call(ex, state)
            try {
                val p = c.path
                when {
                    p.startsWith("/api/auth/") -> auth.handle(c, p.removePrefix("/api/auth"))
                    p.startsWith("/api/") && c.user == null -> c.json(401, JSONObject().put("ok", false).put("message", "未登录或登录已过期"))
                    p.startsWith("/api/family/") -> family.handle(c, c.user!!, p.removePrefix("/api/family"))
                    p.startsWith("/api/health/") -> health.handle(c, c.user!!, p.removePrefix("/api/health"))
                    p == "/api/sync" || p.startsWith("/api/timeline") -> timeline.handle(c, c.user!!, p.removePrefix("/api"))
                    else -> model.handle(c, p)
                }
            } catch (t: Throwable) {
                runCatching { c.fail(500, "stub error: ${t.message}") }
            } finally {
                ex.close()
            }
        }
        server.start()
        return this
    }

    override fun close() = server.stop(0)
}
