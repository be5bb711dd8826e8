/*
 * The base addresses of the app's HTTP services. The API host follows the region (manual choice,
 * else automatic from the device's country and time zone); the assistant's chat endpoints sit on
 * the assistant host. One setting points every address at one server instead, for a local run and
 * for tests: ApiEndpoints.baseOverride, or else the system property "app.api.base" (for example
 * http://127.0.0.1:8080). Every getter reads the setting again, so a change applies to the next
 * request.
 */
package com.dorrotix.app.data.net

import java.util.Locale
import java.util.TimeZone

/** 各服务的基础地址。 */
object ApiEndpoints {
    /** System property read when [baseOverride] is unset. */
    const val BASE_PROPERTY = "app.api.base"

    private const val ASSIST_HOST = "https://assist.backend.example"

    /** Scheme, host and port of one server that takes every call; null = the real services. */
    @Volatile
    var baseOverride: String? = null

    private fun localServer(): String? =
        (baseOverride ?: System.getProperty(BASE_PROPERTY))?.trim()?.trimEnd('/')?.ifEmpty { null }

    /** 当前区域：手动选择优先，否则按设备国家/时区自动选。 */
    val region: ApiRegion
        get() = ApiRegionManager.current ?: autoRegion()

    private fun autoRegion(): ApiRegion =
        if (Locale.getDefault().country == "CN" || TimeZone.getDefault().id in setOf("Asia/Shanghai", "Asia/Chongqing", "Asia/Urumqi")) ApiRegion.CN
        else ApiRegion.SG

    /** 业务 API（家庭、投票、健康、时间线同步、登录）。 */
    fun apiBase(): String = "${localServer() ?: "https://${region.apiHost}"}/api"

    /** 本地大脑 chat-completions 基础地址。 */
    fun localBase(): String = "${localServer() ?: ASSIST_HOST}/v1"

    /** 云端大脑 chat-completions 基础地址。 */
    fun cloudBase(): String = "${localServer() ?: ASSIST_HOST}/cloud/v1"

    /**
     * A fixed service address as the code names it, or the same path on the local server when
     * the setting is on: "https://tts.service.example/tts" becomes "http://127.0.0.1:8080/tts".
     */
    fun at(url: String): String {
        val server = localServer() ?: return url
        val rest = url.substringAfter("://")
        return server + if ('/' in rest) "/" + rest.substringAfter('/') else ""
    }
}
