/*
 * Outcome of one archiving pass; isClean looks only at errors, so archiving nothing still counts
 * clean.
 */
package com.dorrotix.app.data.sync

/**
 * [ConflictArchive] 的归档结果。
 *
 * [archived] 是本轮新产生的冲突文件数；[files] 为这些冲突文件的相对路径。
 *
 * [errors] 为单份冲突归档失败的描述。
 */
data class ArchiveResult(
    val archived: Int = 0,
    val files: List<String> = emptyList(),
    val errors: List<String> = emptyList(),
) {
    val isClean: Boolean get() = errors.isEmpty()
}
