/*
 * Keeps the user's manual region choice in the private "api_region" SharedPreferences file. A null
 * choice means automatic selection. The last value read or written is also kept in memory, where
 * ApiEndpoints reads it without a Context.
 */
package com.dorrotix.app.data.net

import android.content.Context

/** 服务区域的手动选择（null = 自动）。 */
object ApiRegionManager {
    private const val FILE = "api_region"
    private const val KEY = "override"

    /** Last override read or written; ApiEndpoints.region uses it. */
    @Volatile
    internal var current: ApiRegion? = null
        private set

    /** 读取手动选择；未选或存了未知值 → null（自动）。 */
    fun override(context: Context): ApiRegion? {
        val s = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null)
        return ApiRegion.entries.find { it.name == s }.also { current = it }
    }

    /** 保存手动选择；null 清除，回到自动。 */
    fun setOverride(context: Context, region: ApiRegion?) {
        val edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
        if (region == null) edit.remove(KEY) else edit.putString(KEY, region.name)
        edit.apply()
        current = region
    }
}
