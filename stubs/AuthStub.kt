/*
 * STAND-IN, not part of the app: sign-in for StubServer, at /api/auth (what AuthApi calls).
 * SMS codes are generated per phone and handed back in the send reply's "code" field (a stand-in
 * has no SMS gateway); smsCode(phone) reads the last one. From the fourth send of a phone an image
 * captcha is required; its answer is drawn as digits into a PNG.
 */
package stubs

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import kotlin.random.Random
import org.json.JSONObject

class AuthStub(private val state: StubState) {
    private val codes = mutableMapOf<String, String>()          // phone → pending SMS code
    private val sends = mutableMapOf<String, MutableList<Long>>() // phone → send times
    private val captchas = mutableMapOf<String, String>()       // captchaId → answer

    /** The last SMS code sent to [phone], as a person would read it from the phone. */
    fun smsCode(phone: String): String? = codes[phone]

    fun handle(c: Call, path: String) {
        val j = c.json
        when (path) {
            "/captcha" -> {
                val phone = c.query["phone"].orEmpty()
                if ((sends[phone]?.size ?: 0) < 3) return c.json(200, JSONObject().put("required", false))
                val id = "cap" + state.newId()
                val answer = (1..4).map { Random.nextInt(10) }.joinToString("")
                captchas[id] = answer
                c.json(200, JSONObject().put("required", true).put("captchaId", id)
                    .put("imageBase64", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(answer))))
            }
            "/sms/send" -> {
                val phone = j.optString("phone")
                val now = System.currentTimeMillis()
                val times = sends.getOrPut(phone) { mutableListOf() }.apply { removeAll { now - it > 86_400_000L } }
                val last = times.lastOrNull() ?: 0L
                val reply = JSONObject()
                when {
                    !phone.matches(Regex("1\\d{10}")) -> reply.put("state", "error").put("message", "手机号格式不正确")
                    times.size >= 10 -> reply.put("state", "limit_exceeded").put("message", "今日额度已用完")
                    now - last < 60_000L -> reply.put("state", "cooldown").put("cooldownSec", ((60_000L - (now - last)) / 1000).toInt() + 1)
                    times.size >= 3 && !j.has("captchaToken") -> reply.put("state", "captcha_required")
                    times.size >= 3 && captchas.remove(j.optString("captchaId")) != j.optString("captchaToken") ->
                        reply.put("state", "invalid_captcha").put("message", "图片验证码错误，请重试")
                    else -> {
                        val code = (1..6).map { Random.nextInt(10) }.joinToString("")
                        codes[phone] = code
                        times.add(now)
                        println("[stub] SMS code for $phone: $code")
                        reply.put("state", "ok").put("cooldownSec", 60).put("code", code)
                    }
                }
                c.json(200, reply)
            }
            "/login/sms" -> {
                val phone = j.optString("phone")
                if (codes[phone] == null || codes[phone] != j.optString("code")) return c.fail(401, "验证码错误或已过期")
                codes.remove(phone)
                val a = state.accounts.getOrPut(phone) { Account(state.newId(), phone) }
                c.ok(loginReply(a))
            }
            "/login/password" -> {
                val a = state.accounts[j.optString("phone")]
                when {
                    a != null && a.password == null -> c.fail(400, "该账号未设置密码")
                    a == null || a.password != j.optString("password") -> c.fail(401, "手机号或密码错误")
                    else -> c.ok(loginReply(a))
                }
            }
            "/password" -> {
                val phone = j.optString("phone")
                val a = c.user ?: state.accounts[phone]?.takeIf { codes[phone] != null && codes.remove(phone) == j.optString("code") }
                    ?: return c.fail(401, "请先登录")
                val pwd = j.optString("password")
                if (pwd.length !in 6..20) return c.fail(400, "密码需 6–20 位")
                a.password = pwd
                c.ok()
            }
            "/profile" -> {
                val a = c.user ?: return c.fail(401, "请先登录")
                val name = j.optString("nickname").trim()
                if (j.has("nickname") && name.isEmpty()) return c.fail(400, "昵称不能为空")
                if (name.isNotEmpty()) a.nickname = name
                c.ok(JSONObject().put("nickname", a.nickname))
            }
            "/account" -> {
                val a = c.user ?: return c.fail(401, "请先登录")
                state.accounts.remove(a.phone)
                state.tokens.values.removeAll { it === a }
                c.ok()
            }
            else -> c.fail(404, "no such endpoint")
        }
    }

    private fun loginReply(a: Account) = JSONObject().put("token", state.newToken(a)).put("phone", a.phone)
        .put("userId", a.id).put("nickname", a.nickname).put("hasPassword", a.password != null).put("state", "login")

    /** Draws [digits] with a 3×5 dot font, 6 px a dot, into a PNG (no fonts needed). */
    private fun png(digits: String): ByteArray {
        val img = BufferedImage(digits.length * 24 + 12, 42, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until img.width) for (y in 0 until img.height) img.setRGB(x, y, 0xF5EFE6)
        digits.forEachIndexed { i, ch ->
            val rows = FONT[ch - '0']
            for (r in 0 until 5) for (col in 0 until 3) if (rows[r * 3 + col] == '#') {
                for (dx in 0 until 6) for (dy in 0 until 6) img.setRGB(6 + i * 24 + col * 6 + dx, 6 + r * 6 + dy, 0x5A4632)
            }
        }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private val FONT = listOf(
        "####.##.##.####", "..#..#..#..#..#", "###..#####..###", "###..####..####", "#.##.####..#..#",
        "####..###..####", "####..####.####", "###..#..#..#..#", "####.#####.####", "####.####..####",
    )
}
