/*
 * The service regions the app can talk to. Each region names its ISO code, shown in the settings
 * row, and the host that serves its API.
 */
package com.dorrotix.app.data.net

/** 服务区域：大陆 / 新加坡。 */
enum class ApiRegion(val iso: String, internal val apiHost: String) {
    CN("CN", "backend.example"),
    SG("SG", "sg.backend.example"),
}
