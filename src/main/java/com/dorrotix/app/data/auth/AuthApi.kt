/*
 * Sign-in client, written from its callers (LoginScreen and its handlers, AppViewModel,
 * DeleteAccountTask): image captcha, SMS code, SMS or password login, password and profile
 * updates, account deletion. Every call runs one JSON request under ApiEndpoints.apiBase()/auth
 * on the IO dispatcher. A non-2xx reply still has its JSON body read, so the server's message
 * reaches the user; the calls that return a String give "" for success and the error otherwise.
 */
package com.dorrotix.app.data.auth

import com.dorrotix.app.data.TlsPinning
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.AppGate
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** 登录/账号 API 客户端。 */
object AuthApi {

    /** 登录结果；[state] 为 "login" 表示已登录。 */
    data class AuthResult(
        val ok: Boolean,
        val token: String = "",
        val phone: String = "",
        val hasPassword: Boolean = false,
        val state: String = "",
        val message: String = "",
    ) {
        val success: Boolean get() = ok
    }

    /** 图片验证码：[required] 为 false 时无需输入。 */
    data class Captcha(
        val required: Boolean,
        val captchaId: String = "",
        val imageBase64: String = "",
        val imageUrl: String = "",
    )

    /** 发送短信的结果：state ∈ ok | captcha_required | invalid_captcha | cooldown | limit_exceeded。 */
    data class SmsResult(
        val state: String,
        val cooldownSec: Int = 0,
        val message: String = "",
    )

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(AppGate.interceptor())
        .certificatePinner(TlsPinning.certificates)
        .build()

    /** GET when [body] is null, else POST of its JSON; the reply is read whatever its status. */
    private fun call(path: String, body: JSONObject? = null, token: String = "", method: String? = null): JSONObject {
        val b = Request.Builder().url("${ApiEndpoints.apiBase()}/auth$path")
        if (token.isNotEmpty()) b.header("Authorization", "Bearer $token")
        if (body != null) b.method(method ?: "POST", body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        return client.newCall(b.build()).execute().use { resp ->
            val j = runCatching { JSONObject(resp.body?.string().orEmpty()) }.getOrElse { JSONObject() }
            if (!resp.isSuccessful && j.optString("message").isEmpty()) j.put("message", "服务异常(${resp.code})")
            if (!resp.isSuccessful) j.put("ok", false)
            j
        }
    }

    private fun String.enc() = URLEncoder.encode(this, "UTF-8")

    private fun JSONObject.toAuthResult(fallbackPhone: String) = AuthResult(
        ok = optBoolean("ok"),
        token = optString("token"),
        phone = optString("phone").ifEmpty { fallbackPhone },
        hasPassword = optBoolean("hasPassword"),
        state = optString("state"),
        message = optString("message"),
    )

    /** 取该手机号当前的图片验证码要求；网络异常 → 不要求。 */
    suspend fun captcha(phone: String): Captcha = withContext(Dispatchers.IO) {
        runCatching { call("/captcha?phone=${phone.enc()}") }
            .map { Captcha(it.optBoolean("required"), it.optString("captchaId"), it.optString("imageBase64"), it.optString("imageUrl")) }
            .getOrElse { Captcha(false) }
    }

    /** 发送短信验证码；[captchaToken] 为图片验证码答案（无则 null）。 */
    suspend fun sendSms(phone: String, captchaToken: String?, captchaId: String): SmsResult = withContext(Dispatchers.IO) {
        val body = JSONObject().put("phone", phone).put("captchaId", captchaId)
        if (captchaToken != null) body.put("captchaToken", captchaToken)
        val j = call("/sms/send", body)
        SmsResult(j.optString("state", "error"), j.optInt("cooldownSec"), j.optString("message"))
    }

    /** 发送短信验证码；成功返回 ""，否则返回错误文字。 */
    suspend fun sendSmsCode(phone: String, captchaId: String, captchaInput: String): String =
        runCatching { sendSms(phone, captchaInput.ifBlank { null }, captchaId) }
            .map { if (it.state == "ok") "" else it.message.ifEmpty { "发送失败，请重试" } }
            .getOrElse { "网络异常，请检查网络后重试" }

    /** 手机号 + 短信验证码登录。 */
    suspend fun loginSms(phone: String, code: String): AuthResult = withContext(Dispatchers.IO) {
        call("/login/sms", JSONObject().put("phone", phone).put("code", code)).toAuthResult(phone)
    }

    /** 同 [loginSms]，网络异常转为失败结果。 */
    suspend fun login(phone: String, code: String): AuthResult =
        runCatching { loginSms(phone, code) }.getOrElse { AuthResult(false, message = "网络异常，请检查网络后重试") }

    /** 手机号 + 密码登录。 */
    suspend fun passwordLogin(phone: String, password: String): AuthResult = withContext(Dispatchers.IO) {
        call("/login/password", JSONObject().put("phone", phone).put("password", password)).toAuthResult(phone)
    }

    /** 登录后设置密码；成功 true。 */
    suspend fun setPassword(token: String, password: String): Boolean =
        setPassword(password, token = token, phone = "", code = "").isEmpty()

    /** 设置/修改密码（token，或手机号 + 短信验证码）；成功返回 ""。 */
    suspend fun setPassword(newPassword: String, token: String = "", phone: String = "", code: String = ""): String =
        withContext(Dispatchers.IO) {
            val body = JSONObject().put("password", newPassword)
            if (phone.isNotEmpty()) body.put("phone", phone)
            if (code.isNotEmpty()) body.put("code", code)
            val j = call("/password", body, token)
            if (j.optBoolean("ok")) "" else j.optString("message").ifEmpty { "设置失败，请稍后重试" }
        }

    /** 更新资料（如 nickname）；成功返回 ""。 */
    suspend fun updateProfile(token: String, fields: Map<String, Any?>): String = withContext(Dispatchers.IO) {
        val j = call("/profile", JSONObject(fields), token)
        if (j.optBoolean("ok")) "" else j.optString("message").ifEmpty { "保存失败，请稍后重试" }
    }

    /** 注销账号；成功返回 ""。 */
    suspend fun deleteAccount(token: String): String = withContext(Dispatchers.IO) {
        runCatching { call("/account", JSONObject(), token, method = "DELETE") }
            .map { if (it.optBoolean("ok")) "" else it.optString("message").ifEmpty { "注销失败，请稍后重试" } }
            .getOrElse { "网络异常，请检查网络后重试" }
    }
}
