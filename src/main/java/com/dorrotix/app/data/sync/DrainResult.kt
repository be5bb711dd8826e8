/*
 * Counts from one outbox drain pass. isClean requires zero failures and no errors, while retried
 * or dead counts alone don't affect it.
 */
package com.dorrotix.app.data.sync

/**
 * 排水一轮的结果。
 *
 * [picked] 本轮取到的行数；[synced] 同步成功的行数；[failed] 失败的行数；
 * [retried] 预约重试的次数；[dead] 转死信的条数；[errors] 本轮逐条
 * 捕获的错误描述。
 */
data class DrainResult(
    val picked: Int = 0,
    val synced: Int = 0,
    val failed: Int = 0,
    val retried: Int = 0,
    val dead: Int = 0,
    val errors: List<String> = emptyList(),
) {
    val isClean: Boolean get() = failed == 0 && errors.isEmpty()
}
